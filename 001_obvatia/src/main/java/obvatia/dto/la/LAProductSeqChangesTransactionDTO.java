package obvatia.dto.la;

import java.io.Serializable;

/**
 * The new place of a product of a distribution point in the order it is counted in.
 */
public record LAProductSeqChangesTransactionDTO(
        long productListPerDistribPointID, int countSequence) implements Serializable {
}

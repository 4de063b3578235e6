package obvatia.dto.la;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * A count the linen assistant made of a product at a distribution point (a line of its product list).
 */
public record LACountTransactionDTO(
        long productListPerDistribPointID, int countedQuantity, Timestamp countTimestamp) implements Serializable {
}

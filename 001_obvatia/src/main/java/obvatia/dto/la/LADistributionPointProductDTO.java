package obvatia.dto.la;

import java.io.Serializable;

/**
 * A product of a customer's distribution point (a line of the point's product list), in the order it is counted.
 */
public record LADistributionPointProductDTO(
        long id, long distributionPointID, long distributionPointNumber, long productID, String productCode,
        int countSequence) implements Serializable {
}

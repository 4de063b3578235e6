package obvatia.dto;

import java.io.Serializable;

/**
 * A product a customer rents (a line of its product list), with the customer's own code and description for it.
 */
public record MobileCustomerProductDTO(
        long id, long customerID, long productID, String productCode, String customCode, String customDescription)
        implements Serializable {
}

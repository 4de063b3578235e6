package obvatia.dto.id;

import java.io.Serializable;

/**
 * A unique item of a customer of the web user, as the item dispenser knows it.
 */
public record ItemDispenseItemDTO(
        long id, String idCode, long productID, long customerID, long wearerID) implements Serializable {
}

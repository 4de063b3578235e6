package obvatia.dto.ra;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * A transaction the driver made on the route assistant: its route control, type, reason, the product (line of the
 * customer's product list), the quantity and when it was made on the device.
 */
public record TransactionDTO(
        long routeControlID, long routeTransactionTypeID, long reasonCodeID, long productListPerCustomerID,
        int quantity, Timestamp pdaCreationTimestamp) implements Serializable {
}

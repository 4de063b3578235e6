package obvatia.dto.la;

import java.io.Serializable;
import java.sql.Date;

/**
 * A delivery (packing note) to a customer's distribution point from today on.
 */
public record LADeliveryDTO(
        long packingNoteID, long noteNumber, Date deliveryDate, long distributionPointID, String statusCode)
        implements Serializable {
}

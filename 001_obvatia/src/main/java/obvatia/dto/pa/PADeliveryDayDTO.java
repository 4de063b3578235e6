package obvatia.dto.pa;

import java.io.Serializable;
import java.sql.Date;

/**
 * A delivery date with the number of packing notes to pack for it.
 */
public record PADeliveryDayDTO(Date deliveryDate, int numberOfPackingNotes) implements Serializable {
}

package obvatia.dto.ra;

import java.io.Serializable;

/**
 * A packing note delivered on a route control, at its stop, to its customer.
 */
public record RouteDeliveryDTO(
        long routeControlID, long packingNoteID, long noteNumber, int stopNumber, long customerID,
        String customerName) implements Serializable {
}

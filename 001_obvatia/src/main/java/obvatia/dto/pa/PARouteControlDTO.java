package obvatia.dto.pa;

import java.io.Serializable;
import java.sql.Date;

/**
 * A route control a plant department packs for: its route, driving date, and how many of its packing notes there
 * are and are packed.
 */
public record PARouteControlDTO(long routeControlID, int routeNumber, Date drivingDate, int numberOfPackingNotes, int numberOfPackedNotes)
        implements Serializable {
}

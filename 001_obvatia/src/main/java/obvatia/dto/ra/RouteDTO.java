package obvatia.dto.ra;

import java.io.Serializable;
import java.sql.Date;

/**
 * A route control of the driver, to be driven from today on.
 */
public record RouteDTO(long routeControlID, int routeNumber, Date drivingDate) implements Serializable {
}

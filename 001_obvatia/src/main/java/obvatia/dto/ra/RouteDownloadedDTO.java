package obvatia.dto.ra;

import java.io.Serializable;

/**
 * A route control the route assistant received.
 */
public record RouteDownloadedDTO(long routeControlID) implements Serializable {
}

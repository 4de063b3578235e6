package obvatia.dto.ga;

import java.io.Serializable;

/**
 * A wearer of a customer who has not ended.
 */
public record GAWearerDTO(long id, long customerID, String wearerNumber, String name) implements Serializable {
}

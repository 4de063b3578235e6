package obvatia.dto;

import java.io.Serializable;

/**
 * A department (location) of a customer, with the number of beds or people it holds.
 */
public record MobileDepartmentDTO(
        long id, long customerID, long number, String description, int occupancy) implements Serializable {
}

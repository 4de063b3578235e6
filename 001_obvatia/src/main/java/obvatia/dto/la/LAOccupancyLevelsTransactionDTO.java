package obvatia.dto.la;

import java.io.Serializable;

/**
 * The occupancy (beds or people) the linen assistant recorded for a customer's department.
 */
public record LAOccupancyLevelsTransactionDTO(long departmentID, int occupancy) implements Serializable {
}

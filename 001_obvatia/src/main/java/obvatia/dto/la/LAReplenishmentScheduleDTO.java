package obvatia.dto.la;

import java.io.Serializable;

/**
 * A day of the week a stock count schedule of a customer replenishes its stock.
 */
public record LAReplenishmentScheduleDTO(
        long id, String code, String description, int replenishmentType, int dayNumber) implements Serializable {
}

package obvatia.dto.la;

import java.io.Serializable;

/**
 * The stock of a product of a distribution point (the line of its product list) that is to be there on a day of the
 * week.
 */
public record LANormStockDTO(long productListPerDistribPointID, int dayNumber, int amount) implements Serializable {
}

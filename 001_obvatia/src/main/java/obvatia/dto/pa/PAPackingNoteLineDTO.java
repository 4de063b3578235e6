package obvatia.dto.pa;

import java.io.Serializable;

/**
 * A line of a packing note: its product, the quantity packed and whether the goods are the customer's own.
 */
public record PAPackingNoteLineDTO(long id, long productID, String productCode, int deliveredAmount, boolean customerOwned)
        implements Serializable {
}

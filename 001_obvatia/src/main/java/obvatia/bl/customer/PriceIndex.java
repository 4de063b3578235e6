package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/**
 * A price index: the percentages by which the prices of its customers are raised, from date to date.
 */
public class PriceIndex extends PersistentObject {

    private static final long serialVersionUID = 1L;

    public PriceIndex() {
    }

    public PriceIndex(long id) {
        super(id);
    }
}

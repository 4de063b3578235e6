package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/**
 * A market segment of customers.
 */
public class MarketSegment extends PersistentObject {

    private static final long serialVersionUID = 1L;

    public MarketSegment() {
    }

    public MarketSegment(long id) {
        super(id);
    }
}

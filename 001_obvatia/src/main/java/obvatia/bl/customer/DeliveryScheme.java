package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/**
 * A delivery scheme: the days and routes a customer's linen is delivered on.
 */
public class DeliveryScheme extends PersistentObject {

    private static final long serialVersionUID = 1L;

    public DeliveryScheme() {
    }

    public DeliveryScheme(long id) {
        super(id);
    }
}

package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/**
 * The link of a customer in a batch or a route.
 */
public class CustomerLink extends PersistentObject {

    private static final long serialVersionUID = 1L;


    public CustomerLink() {
    }

    public CustomerLink(long id) {
        super(id);
    }
}

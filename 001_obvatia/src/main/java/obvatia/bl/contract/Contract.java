package obvatia.bl.contract;

import obvatia.bl.PersistentObject;

/**
 * A contract of a customer.
 */
public class Contract extends PersistentObject {

    private static final long serialVersionUID = 1L;

    public Contract() {
    }

    public Contract(long id) {
        super(id);
    }
}

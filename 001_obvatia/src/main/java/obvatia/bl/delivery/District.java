package obvatia.bl.delivery;

import obvatia.bl.PersistentObject;

/**
 * A district that routes and batches belong to.
 */
public class District extends PersistentObject {

    private static final long serialVersionUID = 1L;


    public District() {
    }

    public District(long id) {
        super(id);
    }
}

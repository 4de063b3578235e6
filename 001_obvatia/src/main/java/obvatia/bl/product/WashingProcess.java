package obvatia.bl.product;

import obvatia.bl.PersistentObject;

/**
 * A washing process that a batch of soiled linen is washed with.
 */
public class WashingProcess extends PersistentObject {

    private static final long serialVersionUID = 1L;


    public WashingProcess() {
    }

    public WashingProcess(long id) {
        super(id);
    }
}

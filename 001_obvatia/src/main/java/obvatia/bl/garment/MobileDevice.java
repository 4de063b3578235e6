package obvatia.bl.garment;

import obvatia.bl.PersistentObject;

/**
 * A mobile (hand-held) device stock is counted and garments are scanned with.
 */
public class MobileDevice extends PersistentObject {

    private static final long serialVersionUID = 1L;

    public MobileDevice() {
    }

    public MobileDevice(long id) {
        super(id);
    }
}

package obvatia.bl.scan;

import obvatia.bl.PersistentObject;

/**
 * A unique item (a garment with its own tag) that belongs to a wearer, not to a pool.
 */
public class UniqueItemNonPool extends PersistentObject {

    private static final long serialVersionUID = 1L;

    public UniqueItemNonPool() {
    }

    public UniqueItemNonPool(long id) {
        super(id);
    }
}

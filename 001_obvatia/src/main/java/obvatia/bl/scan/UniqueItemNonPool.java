package obvatia.bl.scan;

import obvatia.bl.PersistentObject;
import obvatia.bl.garment.Wearer;

/**
 * A unique item (a garment with its own tag) that belongs to a wearer, not to a pool.
 */
public class UniqueItemNonPool extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private Wearer wearer;

    public UniqueItemNonPool() {
    }

    public UniqueItemNonPool(long id) {
        super(id);
    }

    public Wearer getWearer() {
        return wearer;
    }

    public void setWearer(Wearer wearer) {
        this.wearer = wearer;
    }
}

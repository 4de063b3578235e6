package obvatia.bl.garment;

import obvatia.bl.PersistentObjectDesc;

/**
 * A kind of repair of garments.
 */
public class RepairType extends PersistentObjectDesc {

    private static final long serialVersionUID = 1L;

    public RepairType() {
    }

    public RepairType(long id) {
        super(id);
    }
}

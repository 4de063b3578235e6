package obvatia.bl.garment;

import obvatia.bl.PersistentObjectDesc;

/**
 * A reason code (of an adjustment, a garment transaction, a free delivery), known by its code.
 */
public class ReasonCode extends PersistentObjectDesc {

    private static final long serialVersionUID = 1L;

    private String code;
    private int inventoryTrigger;

    public ReasonCode() {
    }

    public ReasonCode(long id) {
        super(id);
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /** How the reason changes the rented quantities: 1 to 3 adjust them, 5 counts garments free. */
    public int getInventoryTrigger() {
        return inventoryTrigger;
    }

    public void setInventoryTrigger(int inventoryTrigger) {
        this.inventoryTrigger = inventoryTrigger;
    }
}

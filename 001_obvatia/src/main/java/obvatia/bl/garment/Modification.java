package obvatia.bl.garment;

import obvatia.bl.PersistentObject;

/**
 * A modification of garments (such as shortened sleeves), known by its code.
 */
public class Modification extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private String code;

    public Modification() {
    }

    public Modification(long id) {
        super(id);
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}

package obvatia.bl.delivery;

import obvatia.bl.PersistentObjectDesc;

/**
 * A way purchase orders are shipped, described in each language.
 */
public class ShipmentType extends PersistentObjectDesc {

    private static final long serialVersionUID = 1L;

    private String code;

    public ShipmentType() {
    }

    public ShipmentType(long id) {
        super(id);
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}

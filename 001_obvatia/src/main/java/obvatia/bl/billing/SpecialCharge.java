package obvatia.bl.billing;

import obvatia.bl.PersistentObjectDesc;

/**
 * A special charge invoiced besides the prices of the products, known by its code.
 */
public class SpecialCharge extends PersistentObjectDesc {

    private static final long serialVersionUID = 1L;

    private String code;

    public SpecialCharge() {
    }

    public SpecialCharge(long id) {
        super(id);
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}

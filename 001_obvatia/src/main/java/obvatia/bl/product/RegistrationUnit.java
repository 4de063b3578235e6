package obvatia.bl.product;

import obvatia.bl.PersistentObjectDesc;

/**
 * A unit products are registered in (pieces, kilograms), known by its code.
 */
public class RegistrationUnit extends PersistentObjectDesc {

    private static final long serialVersionUID = 1L;

    private String code;

    public RegistrationUnit() {
    }

    public RegistrationUnit(long id) {
        super(id);
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}

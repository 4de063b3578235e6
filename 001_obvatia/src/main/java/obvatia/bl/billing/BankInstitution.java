package obvatia.bl.billing;

import obvatia.bl.PersistentObject;

/**
 * A bank that customers pay through, known by its code.
 */
public class BankInstitution extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private String code;

    public BankInstitution() {
    }

    public BankInstitution(long id) {
        super(id);
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}

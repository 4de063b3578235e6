package obvatia.bl.customer;

import obvatia.bl.PersistentObjectDesc;

/**
 * The function of a customer's contact person, described in each language.
 */
public class ContactPersonFunction extends PersistentObjectDesc {

    private static final long serialVersionUID = 1L;

    private String code;

    public ContactPersonFunction() {
    }

    public ContactPersonFunction(long id) {
        super(id);
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}

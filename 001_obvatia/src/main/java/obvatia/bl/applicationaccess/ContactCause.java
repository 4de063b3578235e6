package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObjectDesc;

/**
 * A cause of the contacts with customers, known by its code, with a description in each language; the default cause is proposed for a new contact.
 */
public class ContactCause extends PersistentObjectDesc {

    private static final long serialVersionUID = 1L;

    private String code;
    private boolean defaultCause;

    public ContactCause() {
    }

    public ContactCause(long id) {
        super(id);
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public boolean isDefaultCause() {
        return defaultCause;
    }

    public void setDefaultCause(boolean defaultCause) {
        this.defaultCause = defaultCause;
    }
}

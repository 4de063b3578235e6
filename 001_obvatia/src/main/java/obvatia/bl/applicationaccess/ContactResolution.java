package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObjectDesc;

/**
 * A resolution of the contacts with customers, known by its code, with a description in each language; the default resolution is proposed for a new contact.
 */
public class ContactResolution extends PersistentObjectDesc {

    private static final long serialVersionUID = 1L;

    private String code;
    private boolean defaultResolution;

    public ContactResolution() {
    }

    public ContactResolution(long id) {
        super(id);
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public boolean isDefaultResolution() {
        return defaultResolution;
    }

    public void setDefaultResolution(boolean defaultResolution) {
        this.defaultResolution = defaultResolution;
    }
}

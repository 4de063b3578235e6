package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObjectDesc;

/**
 * A primary category of the contacts with customers, known by its code, with a description in each language.
 */
public class ContactCategory extends PersistentObjectDesc {

    private static final long serialVersionUID = 1L;

    private String code;

    public ContactCategory() {
    }

    public ContactCategory(long id) {
        super(id);
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}

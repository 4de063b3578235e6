package obvatia.bl.customer;

import obvatia.bl.PersistentObjectDesc;

/**
 * A word or sentence the drivers pick for the notes of a contact, described in each language.
 */
public class PredefinedContactNotes extends PersistentObjectDesc {

    private static final long serialVersionUID = 1L;

    private String code;

    public PredefinedContactNotes() {
    }

    public PredefinedContactNotes(long id) {
        super(id);
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}

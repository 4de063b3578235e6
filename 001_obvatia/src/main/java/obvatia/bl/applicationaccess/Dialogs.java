package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObject;

/**
 * A dialog of the client, known by its code, that can show flex fields.
 */
public class Dialogs extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private String code;

    public Dialogs() {
    }

    public Dialogs(long id) {
        super(id);
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}

package obvatia.bl.plant;

import obvatia.bl.PersistentObjectDesc;

/**
 * A division of business units, known by its code. It has a description in each language.
 */
public class Division extends PersistentObjectDesc {

    private static final long serialVersionUID = 1L;

    private String code;

    public Division() {
    }

    public Division(long id) {
        super(id);
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}

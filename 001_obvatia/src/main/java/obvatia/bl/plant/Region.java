/*
 * Plain bean for a region: a code and a description on top of PersistentObject. Its accessors
 * assign and return the fields unchecked.
 */
package obvatia.bl.plant;

import obvatia.bl.PersistentObject;

/**
 * A region of business units, known by its code.
 */
public class Region extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private String code;
    private String description;

    public Region() {
    }

    public Region(long id) {
        super(id);
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}

/*
 * Names a district by code and description as a persistent record. Its fields are declared after
 * the constructors but are ordinary private fields with getter and setter pairs.
 */
package obvatia.bl.delivery;

import obvatia.bl.PersistentObject;

/**
 * A district that routes and batches belong to.
 */
public class District extends PersistentObject {

    private static final long serialVersionUID = 1L;


    public District() {
    }

    public District(long id) {
        super(id);
    }

    private String code;

    private String description;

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

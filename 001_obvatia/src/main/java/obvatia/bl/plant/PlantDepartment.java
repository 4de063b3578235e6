/*
 * Plain bean for a plant department: a code and a description on top of PersistentObject. Its
 * accessors store and return the fields without checks.
 */
package obvatia.bl.plant;

import obvatia.bl.PersistentObject;

/**
 * A department of a plant that packs linen, known by its code.
 */
public class PlantDepartment extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private String code;
    private String description;

    public PlantDepartment() {
    }

    public PlantDepartment(long id) {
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

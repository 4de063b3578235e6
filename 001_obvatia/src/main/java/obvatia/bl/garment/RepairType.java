/*
 * Holds a repair type as a plain bean of a code and a description on top of PersistentObjectDesc,
 * read and set through accessors with no checks.
 */
package obvatia.bl.garment;

import obvatia.bl.PersistentObjectDesc;

/**
 * A kind of repair of garments.
 */
public class RepairType extends PersistentObjectDesc {

    private static final long serialVersionUID = 1L;

    private String code;
    private String description;

    public RepairType() {
    }

    public RepairType(long id) {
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

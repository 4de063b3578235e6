/*
 * Holds a quality grade as a plain bean of a code and a description, set and read through
 * accessors with no checks.
 */
package obvatia.bl.garment;

import obvatia.bl.PersistentObject;

/**
 * A quality grade of garments (new, second-hand), known by its code.
 */
public class QualityGrade extends PersistentObject {

    private static final long serialVersionUID = 1L;

    /**
     * Nothing here makes the code unique or non-null.
     */
    private String code;
    private String description;

    public QualityGrade() {
    }

    public QualityGrade(long id) {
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

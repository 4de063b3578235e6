/*
 * A way a customer was acquired, kept as a code and a description with plain getters and setters.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/**
 * The way a customer was acquired, known by its code.
 */
public class AcquisitionCode extends PersistentObject {

    private static final long serialVersionUID = 1L;

    /**
     * Both are null until set, and nothing here checks that the code is unique or non-empty.
     */
    private String code;
    private String description;

    public AcquisitionCode() {
    }

    public AcquisitionCode(long id) {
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

/*
 * Holds a washing process's code and description as a plain bean. The accessors store and return
 * both fields without checks, and a new object has both null.
 */
package obvatia.bl.product;

import obvatia.bl.PersistentObject;

/**
 * A washing process that a batch of soiled linen is washed with.
 */
public class WashingProcess extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private String code;
    private String description;


    public WashingProcess() {
    }

    public WashingProcess(long id) {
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

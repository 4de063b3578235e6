/*
 * A group of customers, kept as a code and a description only; which customers belong to it is not
 * held here.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/**
 * A group of customers invoiced together, known by its code.
 */
public class Cluster extends PersistentObject {

    private static final long serialVersionUID = 1L;

    /**
     * Both are null until set, and nothing checks the code for uniqueness.
     */
    private String code;
    private String description;

    public Cluster() {
    }

    public Cluster(long id) {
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

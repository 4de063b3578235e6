/*
 * Holds a provision group's code and description. The accessors store and return them as given,
 * and a new object has both null.
 */
package obvatia.bl.product;

import obvatia.bl.PersistentObject;

/**
 * A group of products the provisions (commissions) are reckoned by.
 */
public class ProvisionGroup extends PersistentObject {

    private static final long serialVersionUID = 1L;

    /**
     * Nothing here makes the code unique or non-empty.
     */
    private String code;
    private String description;

    public ProvisionGroup() {
    }

    public ProvisionGroup(long id) {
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

/*
 * A contract, known only by its code and description. It holds no customer; customers are linked
 * to it through ContractsPerCustomer.
 */
package obvatia.bl.contract;

import obvatia.bl.PersistentObject;

/**
 * A contract of a customer.
 */
public class Contract extends PersistentObject {

    private static final long serialVersionUID = 1L;

    public Contract() {
    }

    public Contract(long id) {
        super(id);
    }

    /**
     * Both fields are null until set and are not checked for uniqueness here.
     */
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

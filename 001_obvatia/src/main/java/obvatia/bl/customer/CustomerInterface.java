/*
 * Pairs one customer with its code in one outside system, as plain fields behind accessors with no
 * checks on either code.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/**
 * The code a customer has in an outside system it is exchanged with.
 */
public class CustomerInterface extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private Customer customer;
    /**
     * Identifies the outside system; together with customer it selects which external code
     * applies, and nothing here stops two records for the same pair.
     */
    private String interfaceCode;
    private String externalCode;

    public CustomerInterface() {
    }

    public CustomerInterface(long id) {
        super(id);
    }

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public String getInterfaceCode() {
        return interfaceCode;
    }

    public void setInterfaceCode(String interfaceCode) {
        this.interfaceCode = interfaceCode;
    }

    public String getExternalCode() {
        return externalCode;
    }

    public void setExternalCode(String externalCode) {
        this.externalCode = externalCode;
    }
}

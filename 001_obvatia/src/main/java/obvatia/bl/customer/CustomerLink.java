/*
 * Carries a customer's number and name for listing in a batch or route, as plain fields behind
 * accessors.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/**
 * The link of a customer in a batch or a route.
 */
public class CustomerLink extends PersistentObject {

    private static final long serialVersionUID = 1L;

    /**
     * The customer's number, held as a long apart from the record's own ID; 0 until set.
     */
    private long customerNumber;
    private String name;


    public CustomerLink() {
    }

    public CustomerLink(long id) {
        super(id);
    }

    public long getCustomerNumber() {
        return customerNumber;
    }

    public void setCustomerNumber(long customerNumber) {
        this.customerNumber = customerNumber;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}

/*
 * Persistent bean that ties a description and an active flag to a customer. The long constructor
 * hands its ID to the PersistentObject superclass, and every other method only reads or writes one
 * field.
 */
package obvatia.bl.garment;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;

/**
 * The function of a customer's wearers.
 */
public class WearerFunction extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private Customer customer;
    private String description;
    /**
     * Primitive flag, so a new instance starts inactive (false) until setActive(true) is called.
     */
    private boolean active;

    public WearerFunction() {
    }

    public WearerFunction(long id) {
        super(id);
    }

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}

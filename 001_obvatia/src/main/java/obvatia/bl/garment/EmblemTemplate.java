/*
 * Holds one customer's emblem template as a plain bean with a code, a description and an active
 * flag. Its lines are EmblemTemplateLine objects, which hold no reference back to it.
 */
package obvatia.bl.garment;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;

/**
 * A template of the emblems sewn on a customer's garments.
 */
public class EmblemTemplate extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private Customer customer;
    private String description;
    private String code;
    /**
     * Defaults to false, so a template from either constructor is inactive until setActive(true)
     * is called.
     */
    private boolean active;

    public EmblemTemplate() {
    }

    public EmblemTemplate(long id) {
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

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}

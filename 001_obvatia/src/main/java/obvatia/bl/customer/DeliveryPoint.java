package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/**
 * A point of a customer where linen is delivered, known by its code.
 */
public class DeliveryPoint extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private String code;
    private Customer customer;
    private String description;

    public DeliveryPoint() {
    }

    public DeliveryPoint(long id) {
        super(id);
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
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
}

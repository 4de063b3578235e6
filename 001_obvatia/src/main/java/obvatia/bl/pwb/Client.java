package obvatia.bl.pwb;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;

/**
 * A client of a customer whose own items (residential items) the laundry washes.
 */
public class Client extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private Customer customer;

    public Client() {
    }

    public Client(long id) {
        super(id);
    }

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }
}

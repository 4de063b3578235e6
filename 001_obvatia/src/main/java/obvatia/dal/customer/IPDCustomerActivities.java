package obvatia.dal.customer;

import obvatia.bl.customer.Customer;
import obvatia.bl.product.Product;
import obvatia.exceptions.ServerArchipelException;

/**
 * The persistence of the activities of customers (table CUSTOMERACTIVITIES, keyed by activity and customer).
 */
public interface IPDCustomerActivities {

    /**
     * The customer gets the activity of the product's group, processed and invoiced by its own business unit, unless
     * it has it.
     */
    void createCustomerActivityOfProduct(Product product, Customer customer) throws ServerArchipelException;
}

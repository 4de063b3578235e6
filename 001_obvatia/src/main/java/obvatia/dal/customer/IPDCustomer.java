package obvatia.dal.customer;

import obvatia.bl.customer.Customer;
import obvatia.exceptions.ServerArchipelException;

/**
 * The persistence of customers.
 */
public interface IPDCustomer {

    void loadInfo(Customer po) throws ServerArchipelException;

    /** The customer with what the device needs of it on an invoice: its country, currency and state. */
    Customer getCustomerMinimalInfoForPDA(long customerID) throws ServerArchipelException;
}

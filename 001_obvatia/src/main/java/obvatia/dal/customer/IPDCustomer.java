package obvatia.dal.customer;

import obvatia.bl.customer.Customer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSResourceBundle;

/**
 * The persistence of customers.
 */
public interface IPDCustomer {

    void loadInfo(Customer po) throws ServerArchipelException;

    /**
     * The customer an LCT (locker) transaction file is of: the one whose legacy number, else name, is the text; a
     * <code>ServerArchipelException</code> with the bundle's message when there is none.
     */
    Customer getCustomerForLCTTransaction(String customerName, ABSResourceBundle res) throws ServerArchipelException;
}

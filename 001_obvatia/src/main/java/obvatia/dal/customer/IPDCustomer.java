package obvatia.dal.customer;

import obvatia.bl.customer.Customer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSResourceBundle;
import obvatia.util.SelectionCriteria;

import java.util.ArrayList;

/**
 * The persistence of customers.
 */
public interface IPDCustomer {

    void loadInfo(Customer po) throws ServerArchipelException;

    /** The customer with what the device needs of it on an invoice: its country, currency and state. */
    Customer getCustomerMinimalInfoForPDA(long customerID) throws ServerArchipelException;

    /** The customers a search field offers for the text, criteria and kind of customer. */
    ArrayList<Customer> getAllCustomersForSearchField(String text, SelectionCriteria sc, boolean debtor, boolean notExisting) throws ServerArchipelException;

    /**
     * The customer an LCT (locker) transaction file is of: the one whose legacy number, else name, is the text; a
     * <code>ServerArchipelException</code> with the bundle's message when there is none.
     */
    Customer getCustomerForLCTTransaction(String customerName, ABSResourceBundle res) throws ServerArchipelException;
}

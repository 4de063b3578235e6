package obvatia.dal.customer;

import obvatia.bl.customer.Customer;
import obvatia.exceptions.ServerArchipelException;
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
}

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

    void load(Customer po) throws ServerArchipelException;

    void store(Customer po) throws ServerArchipelException;

    /** Loads what the customer's invoices need of it: its currency, with its decimals. */
    void loadCustomerInfoForInvoice(Customer customer) throws ServerArchipelException;

    /** Locks the customer's record for the transaction and loads the time of its last change. */
    void lockAndGetUpdateInfo(Customer customer) throws ServerArchipelException;

    /**
         * Stores the customer's lost date, the weeks its contract still had and the revenue a week lost; fails when
         * the customer was changed since the time of its last change was loaded.
         */
    void updateCustomerForRecordLost(Customer customer) throws ServerArchipelException;

    /**
         * Gives the customers of the zip code (exact: 1, else the zip codes starting with it) the new sales person:
         * the customers themselves, their activities and the products on their lists; when asked to replace (1) only
         * where the sales person is the current one.
         *
         * @return a line for each change: customer, zip code, old sales person, activity, product group, product,
         *         size and finishing method
         */
    ArrayList<String> updateSalesPerson(int selectZIPCode, String zipCode, int selectReplace, long currentSalesPersonID,
            String currentPerson, long newSalesPersonID, String newPerson) throws ServerArchipelException;

    /** Sets the column of the table's record (keyed by <code>TABLE_ID</code>) to the value. */
    void updateColumn(String table, String column, long id, Object value) throws ServerArchipelException;
}

package obvatia.dal.customer;

import obvatia.bl.customer.Customer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ProxyCallbackProgressListener;
import obvatia.util.SelectionCriteria;

import java.sql.Date;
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

    /** The customer with its delivery schemes. */
    void load(Customer po) throws ServerArchipelException;

    /**
     * The days of the week the customer is delivered on (of the delivery type; all when it is 0), by day: a
     * <code>DeliveryDay</code> each.
     */
    ArrayList getAllDeliveryDays(long customerID, int deliveryType) throws ServerArchipelException;

    /**
     * The customers with numbers in the range to export to Proteus (select 1 all, 2 those not exported yet, 3 also
     * those changed after their export), by number, each loaded.
     */
    ArrayList exportCustomerToProteus(long customerMin, long customerMax, int select) throws ServerArchipelException;

    /** Marks the customer exported to Proteus now. */
    void updateCustomerForPosExport(long customerID) throws ServerArchipelException;

    /**
     * The IDs of the customers of the list in the invoice cluster whose activities of the business unit were last
     * invoiced before the date (or never), each written to the listener with its number.
     */
    ArrayList getCustomerInACluster(ProxyCallbackProgressListener proxyPL, ArrayList customerIDs, long clusterID, Date date, long businessUnitID)
            throws ServerArchipelException;

    /**
     * The customer an LCT (locker) transaction file is of: the one whose legacy number, else name, is the text; a
     * <code>ServerArchipelException</code> with the bundle's message when there is none.
     */
    Customer getCustomerForLCTTransaction(String customerName, ABSResourceBundle res) throws ServerArchipelException;

    /** The customer with the number; <code>null</code> when there is none. */
    Customer getCustomerByNumber(long customerNumber) throws ServerArchipelException;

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

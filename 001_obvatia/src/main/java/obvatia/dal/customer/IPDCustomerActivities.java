package obvatia.dal.customer;

import obvatia.bl.customer.Customer;
import obvatia.bl.product.Product;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;
import java.util.ArrayList;

/**
 * The persistence of the activities of customers: which business units process and invoice them.
 */
public interface IPDCustomerActivities {

    /** Sets the date the customers (their IDs) were last invoiced by the business unit. */
    void updateCustomerActivities(ArrayList customerIDs, Date lastInvoiceDate, long invoiceBusinessUnitID) throws ServerArchipelException;

    /**
         * The customer gets the activity of the product's group, processed and invoiced by its own business unit, unless
         * it has it.
         */
    void createCustomerActivityOfProduct(Product product, Customer customer) throws ServerArchipelException;

    /** The customer's activities by code: the codes of each activity and of the business units that process and invoice it. */
    ArrayList<String[]> getCustomerActivities(long customerID) throws ServerArchipelException;

    /** The customer gets the activity, processed and invoiced by the business units. */
    void addCustomerActivity(long customerID, long activityID, long processBusinessUnitID, long invoiceBusinessUnitID) throws ServerArchipelException;

    /** The customer no longer has the activity; whether it had it. */
    boolean removeCustomerActivity(long customerID, long activityID) throws ServerArchipelException;
}

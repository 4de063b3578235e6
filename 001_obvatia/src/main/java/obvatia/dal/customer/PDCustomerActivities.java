/*
 * Reads and writes customer activity rows directly with SQL rather than through a table delegate.
 * Inserts stamp each row with the current system user and time from AppServer.
 * updateCustomerActivities batches one prepared statement on the transaction's connection. The
 * other methods go through DTOQuery.
 */
package obvatia.dal.customer;

import obvatia.bl.customer.Customer;
import obvatia.bl.product.Product;
import obvatia.bl.session.AppServer;
import obvatia.dal.DTOQuery;
import obvatia.dal.DbUtils;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.Timestamp;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence of the activities of customers, rows of table <code>CUSTOMERACTIVITIES</code>
 * keyed by activity and customer.
 */
@Repository
public class PDCustomerActivities implements IPDCustomerActivities {

    @Override
    public void updateCustomerActivities(ArrayList customerIDs, Date lastInvoiceDate, long invoiceBusinessUnitID) throws ServerArchipelException {
        // Declared outside the try so the finally block can close it even when preparing or
        // executing fails.
        PreparedStatement stmt = null;
        try {
            stmt = Transaction.getConnection().prepareStatement("update CUSTOMERACTIVITIES set LASTINVOICEDATE = ? where CUSTOMER_ID = ? and INVOICEBUSINESSUNIT_ID = ?");
            // Each element of customerIDs must be a Long, or the cast below throws. The handler
            // then receives the ClassCastException.
            for (Object customerID : customerIDs) {
                // All three parameters are set again for each row before addBatch, so each batched
                // row is complete. Only the customer ID differs between rows.
                stmt.setDate(1, lastInvoiceDate);
                stmt.setLong(2, (Long) customerID);
                stmt.setLong(3, invoiceBusinessUnitID);
                stmt.addBatch();
            }
            // Sends every queued update at once. An empty list prepares the statement but queues
            // nothing.
            stmt.executeBatch();
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(stmt);
        }
    }

    @Override
    public void createCustomerActivityOfProduct(Product product, Customer customer) throws ServerArchipelException {
        // Adds the activity of the product's group for the customer, using the customer's default
        // business unit for both process and invoice. The not-in subquery skips this when the
        // customer already has that activity, so repeated calls add nothing.
        DTOQuery.update("insert into CUSTOMERACTIVITIES (ACTIVITY_ID, CUSTOMER_ID, PROCESSBUSINESSUNIT_ID, INVOICEBUSINESSUNIT_ID, SYSTEMUSER_ID, TIMESTAMP) "
                + "select G.ACTIVITY_ID, C.CUSTOMER_ID, C.DEFAULTBUSINESSUNIT_ID, C.DEFAULTBUSINESSUNIT_ID, ?, ? from PRODUCT P join PRODUCTGROUP G "
                + "on G.PRODUCTGROUP_ID = P.PRODUCTGROUP_ID join CUSTOMER C on C.CUSTOMER_ID = ? where P.PRODUCT_ID = ? and G.ACTIVITY_ID not in "
                + "(select ACTIVITY_ID from CUSTOMERACTIVITIES where CUSTOMER_ID = ?)", AppServer.getCurrentSysUserID(), new Timestamp(System.currentTimeMillis()),
                customer.getID(), product.getID(), customer.getID());
    }

    @Override
    public ArrayList<String[]> getCustomerActivities(long customerID) throws ServerArchipelException {
        ArrayList<String[]> activities = new ArrayList<String[]>();
        // Left joins keep an activity whose process or invoice business unit is missing. Those
        // positions of the array are then null.
        for (Object[] row : DTOQuery.rows("select A.CODE, P.CODE, I.CODE from CUSTOMERACTIVITIES X join ACTIVITY A on A.ACTIVITY_ID = X.ACTIVITY_ID"
                + " left join BUSINESSUNIT P on P.BUSINESSUNIT_ID = X.PROCESSBUSINESSUNIT_ID left join BUSINESSUNIT I on I.BUSINESSUNIT_ID = X.INVOICEBUSINESSUNIT_ID"
                + " where X.CUSTOMER_ID = ? order by A.CODE", customerID))
            activities.add(new String[] {(String) row[0], (String) row[1], (String) row[2]});
        return activities;
    }

    @Override
    public void addCustomerActivity(long customerID, long activityID, long processBusinessUnitID, long invoiceBusinessUnitID) throws ServerArchipelException {
        DTOQuery.update("insert into CUSTOMERACTIVITIES (ACTIVITY_ID, CUSTOMER_ID, PROCESSBUSINESSUNIT_ID, INVOICEBUSINESSUNIT_ID, SYSTEMUSER_ID, TIMESTAMP)"
                + " values (?, ?, ?, ?, ?, ?)", activityID, customerID, processBusinessUnitID, invoiceBusinessUnitID, AppServer.getCurrentSysUserID(),
                new Timestamp(System.currentTimeMillis()));
    }

    @Override
    public boolean removeCustomerActivity(long customerID, long activityID) throws ServerArchipelException {
        // Returns true when at least one row was deleted, and false when the customer had no such
        // activity.
        return DTOQuery.update("delete from CUSTOMERACTIVITIES where CUSTOMER_ID = ? and ACTIVITY_ID = ?", customerID, activityID) > 0;
    }
}

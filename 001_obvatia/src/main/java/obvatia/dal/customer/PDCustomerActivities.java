package obvatia.dal.customer;

import obvatia.dal.DbUtils;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;
import java.sql.PreparedStatement;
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
        PreparedStatement stmt = null;
        try {
            stmt = Transaction.getConnection().prepareStatement("update CUSTOMERACTIVITIES set LASTINVOICEDATE = ? where CUSTOMER_ID = ? and INVOICEBUSINESSUNIT_ID = ?");
            for (Object customerID : customerIDs) {
                stmt.setDate(1, lastInvoiceDate);
                stmt.setLong(2, (Long) customerID);
                stmt.setLong(3, invoiceBusinessUnitID);
                stmt.addBatch();
            }
            stmt.executeBatch();
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(stmt);
        }
    }
}

package obvatia.dal.customer;

import obvatia.bl.customer.Customer;
import obvatia.bl.product.Product;
import obvatia.bl.session.AppServer;
import obvatia.dal.DTOQuery;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Timestamp;

import org.springframework.stereotype.Repository;

/**
 * The activities of customers, table CUSTOMERACTIVITIES.
 */
@Repository
public class PDCustomerActivities implements IPDCustomerActivities {

    @Override
    public void createCustomerActivityOfProduct(Product product, Customer customer) throws ServerArchipelException {
        DTOQuery.update("insert into CUSTOMERACTIVITIES (ACTIVITY_ID, CUSTOMER_ID, PROCESSBUSINESSUNIT_ID, INVOICEBUSINESSUNIT_ID, SYSTEMUSER_ID, TIMESTAMP) "
                + "select G.ACTIVITY_ID, C.CUSTOMER_ID, C.DEFAULTBUSINESSUNIT_ID, C.DEFAULTBUSINESSUNIT_ID, ?, ? from PRODUCT P join PRODUCTGROUP G "
                + "on G.PRODUCTGROUP_ID = P.PRODUCTGROUP_ID join CUSTOMER C on C.CUSTOMER_ID = ? where P.PRODUCT_ID = ? and G.ACTIVITY_ID not in "
                + "(select ACTIVITY_ID from CUSTOMERACTIVITIES where CUSTOMER_ID = ?)", AppServer.getCurrentSysUserID(), new Timestamp(System.currentTimeMillis()),
                customer.getID(), product.getID(), customer.getID());
    }
}

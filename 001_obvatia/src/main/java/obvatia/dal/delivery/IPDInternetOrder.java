package obvatia.dal.delivery;

import obvatia.bl.delivery.InternetOrder;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;
import java.util.ArrayList;

/**
 * The persistence of internet orders.
 */
public interface IPDInternetOrder {

    /**
     * The internet orders for the dates from the first to the last, each with its distribution point and lines, in
     * the order their lines are delivered in (<code>ComparatorInternetOrderLines</code>).
     */
    ArrayList<InternetOrder> getInternetOrders(Date fromDate, Date toDate) throws ServerArchipelException;
}

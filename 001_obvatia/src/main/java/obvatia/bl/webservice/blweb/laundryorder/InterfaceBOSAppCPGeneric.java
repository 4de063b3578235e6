package obvatia.bl.webservice.blweb.laundryorder;

import obvatia.bl.delivery.StockCountingService;
import obvatia.bl.session.AppServer;
import obvatia.bl.webservice.blweb.InterfaceBOSBasicWebSrv;
import obvatia.dal.applicationaccess.IPDWebPortalEvent;
import obvatia.dal.billing.IPDStop;
import obvatia.dal.customer.IPDProductListPerDistributionPoint;
import obvatia.dal.customer.IPDWEBUser;
import obvatia.dal.product.IPDOrderDeadLine;
import obvatia.dal.product.IPDWebOrder;
import obvatia.dal.product.IPDWebOrderLine;
import obvatia.dto.DTODate;
import obvatia.exceptions.ABSWebServiceException;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;
import java.util.ArrayList;

/**
 * What the functions of the laundry-order app share: its web users, their customers' delivery dates and orders, and
 * the app's settings (for all plants): <code>ORDERAPPGRACETIME</code>, the minutes an order is taken after the
 * deadline (default 0), and <code>ORDERAPPINADVANCEVISITS</code>, the delivery dates the app offers (default 4).
 */
public abstract class InterfaceBOSAppCPGeneric extends InterfaceBOSBasicWebSrv {

    protected IPDWEBUser pdWEBUser;
    protected IPDOrderDeadLine pdOrderDeadLine;
    protected IPDProductListPerDistributionPoint pdProductListPerDistributionPoint;
    protected IPDWebPortalEvent pdWebPortalEvent;
    protected IPDWebOrderLine pdWebOrderLine;
    protected IPDWebOrder pdWebOrder;
    protected IPDStop pdStop;
    protected StockCountingService stockCountingService;

    protected int orderAppGraceTimeSetting = getIntSetting("ORDERAPPGRACETIME", 0);
    protected int orderAppinAdvanceVisitsSetting = getIntSetting("ORDERAPPINADVANCEVISITS", 4);

    /** The number the setting for all plants holds; the default when it has none. */
    protected static int getIntSetting(String name, int defaultValue) {
        try {
            return AppServer.getIntSettingValue(name);
        } catch (ServerArchipelException e) {
            return defaultValue;
        }
    }

    /**
     * The customer's next delivery dates from today on (the days a route control stops at him), at most
     * <code>visits</code> within the weeks, each with whether it is ordered (for the department, unless -1) and
     * its deadline in the plant.
     */
    protected ArrayList<DTODate> getDeliveryDateList(long customerID, long departmentID, long plantID, int visits, int weeks)
            throws ServerArchipelException {
        ArrayList<DTODate> dates = new ArrayList<>();
        Date last = Date.valueOf(new Date(System.currentTimeMillis()).toLocalDate().plusWeeks(weeks));
        Date next = pdStop.getNextVisitDate(customerID, Date.valueOf(new Date(System.currentTimeMillis()).toLocalDate()));
        while (next != null && dates.size() < visits && !next.after(last)) {
            dates.add(new DTODate(next, pdWebOrder.isOrdered(customerID, departmentID, next), pdOrderDeadLine.getDeadLine(next, plantID)));
            next = pdStop.getNextVisitDate(customerID, Date.valueOf(next.toLocalDate().plusDays(1)));
        }
        return dates;
    }

    /**
     * Checks that the customer is the web user's.
     *
     * @throws ABSWebServiceException ABS005 when he is not
     */
    protected void checkCustomerOfWEBUser(long webUserID, long customerID) throws ServerArchipelException, ABSWebServiceException {
        if (!pdWEBUser.isCustomerOfWEBUser(webUserID, customerID))
            throw new ABSWebServiceException("ABS005", null, " customer " + customerID + " of web user " + webUserID);
    }
}

package obvatia.bl.delivery;

import obvatia.bl.billing.Stop;
import obvatia.exceptions.ServerArchipelException;

/**
 * The server's manager of deliveries: the stops of the routes.
 */
public interface IDeliveryMgr {

    /**
     * The stop of the customer on the route driven on the date (as a number, {@link obvatia.util.ABSUtil#fromDateToLong}),
     * or <code>null</code> when there is none.
     */
    Stop getStopForCustomerForRoute(long customerID, long routeID, long date) throws ServerArchipelException;
}

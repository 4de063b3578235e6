package obvatia.dal.delivery;

import obvatia.bl.delivery.RouteStop;
import obvatia.exceptions.ServerArchipelException;

/**
 * The persistence of route stops.
 */
public interface IPDRouteStop {

    /**
     * The stop, with its route, at the customer's delivery point of the route that drives on the day of the week (1
     * Monday to 7 Sunday); <code>null</code> when there is none.
     */
    RouteStop getRouteStop(long customerID, long deliveryPointID, int dayNumber) throws ServerArchipelException;
}

package obvatia.dal.delivery;

import obvatia.bl.billing.Stop;
import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.delivery.RouteStop;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;

/**
 * The persistence of the stops of customers on routes.
 */
public interface IPDRouteStop {

    /**
     * The delivery point of the stop (or of its route stop), with its address, break and opening hours;
     * <code>null</code> when the stop has none.
     */
    DeliveryPoint getBussHrsPerStop(Stop stop) throws ServerArchipelException;

    /** The number of soil tickets printed for the customer at the stop with the number on the drives of the route. */
    int getNumberOfPrintedSoilTickets(long customerID, long routeID, int stopNumber) throws ServerArchipelException;

    /**
     * The stop, with its route, at the customer's delivery point of the route that drives on the day of the week (1
     * Monday to 7 Sunday); <code>null</code> when there is none.
     */
    RouteStop getRouteStop(long customerID, long deliveryPointID, int dayNumber) throws ServerArchipelException;

    /**
     * Sets the instructions for the driver, from the start to the end date, of the customer's route stops (at the
     * delivery point, when not -1); the number of route stops changed.
     */
    int updateRouteListInstructions(long customerID, long deliveryPointID, String instructions, Date startDate, Date endDate) throws ServerArchipelException;
}

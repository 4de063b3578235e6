/*
 * Maps route stops to the ROUTESTOP table and answers stop-related queries. These are the loaded
 * delivery point of a billing stop, the number of soil tickets for a customer at a stop number on
 * a route, the route stop of a customer's delivery point on a driving day, and a bulk update of
 * route list instructions.
 */
package obvatia.dal.delivery;

import obvatia.bl.billing.Stop;
import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.delivery.RouteStop;
import obvatia.dal.TablePersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;
import java.sql.Timestamp;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>RouteStop</code> persistent object class.
 */
@Repository
public final class PDRouteStop extends TablePersistenceDelegate<RouteStop> implements IPDRouteStop {

    public PDRouteStop() {
        super("ROUTESTOP",
                "ROUTE_ID", "route",
                "CUSTOMER_ID", "customer",
                "DELIVERYPOINT_ID", "deliveryPoint",
                "STOPNUMBER", "stopNumber",
                "STOPTYPE", "stopType",
                "CONTACTPERSON_ID", "contactPerson",
                "ROUTLISTINSTRUCTIONS", "routListInstructions",
                "INSTRUCTIONSSTARTDATE", "instructionsStartDate",
                "INSTRUCTIONSENDDATE", "instructionsEndDate",
                "RETURNROUTE_ID", "returnRoute");
    }

    @Override
    public DeliveryPoint getBussHrsPerStop(Stop stop) throws ServerArchipelException {
        // The stop's own delivery point is used first, then that of its route stop; with neither
        // there is nothing to load and null is returned.
        DeliveryPoint deliveryPoint = stop.getDeliveryPoint() != null ? stop.getDeliveryPoint()
                : stop.getRouteStop() == null ? null : stop.getRouteStop().getDeliveryPoint();
        if (deliveryPoint == null)
            return null;
        // The load fills a new object that carries only the ID, so the stop's own delivery point
        // object is left as it was.
        DeliveryPoint loaded = new DeliveryPoint(deliveryPoint.getID());
        loadReferences(true, loaded);
        return loaded;
    }

    @Override
    public int getNumberOfPrintedSoilTickets(long customerID, long routeID, int stopNumber) throws ServerArchipelException {
        // count(*) always yields exactly one row, so get(0)[0] is present. It is cast through
        // Number because the JDBC type of a count differs between drivers.
        Object count = queryRows("select count(*) from SOILTICKET T, STOP S, ROUTECONTROL RC where T.CUSTOMER_ID = ? and S.STOP_ID = T.STOP_ID"
                + " and RC.ROUTECONTROL_ID = S.ROUTECONTROL_ID and RC.ROUTE_ID = ? and S.STOPNUMBER = ?", customerID, routeID, stopNumber).get(0)[0];
        return ((Number) count).intValue();
    }

    public RouteStop getRouteStop(long customerID, long deliveryPointID, int dayNumber) throws ServerArchipelException {
        // The subquery keeps only stops on routes whose driving day has the day number. Ordering
        // by STOPNUMBER makes the lowest stop number the one returned when several match.
        ArrayList<RouteStop> found = loadWhere("CUSTOMER_ID = ? and DELIVERYPOINT_ID = ? and ROUTE_ID in (select R.ROUTE_ID from ROUTE R "
                + "join DAY D on D.DAY_ID = R.DRIVINGDAY_ID where D.DAYNUMBER = ?) order by STOPNUMBER", customerID, deliveryPointID, dayNumber);
        if (found.isEmpty())
            return null;
        // Only the returned stop has its route loaded.
        genericLoadInfo(found.get(0).getRoute());
        return found.get(0);
    }

    @Override
    public int updateRouteListInstructions(long customerID, long deliveryPointID, String instructions, Date startDate, Date endDate)
            throws ServerArchipelException {
        // A delivery point ID of -1 makes "? = -1" true, so every route stop of the customer is
        // updated. Otherwise only that delivery point's stops are updated, which is why the ID is
        // bound twice. The current system user and time are written with the change.
        return execute("update ROUTESTOP set ROUTLISTINSTRUCTIONS = ?, INSTRUCTIONSSTARTDATE = ?, INSTRUCTIONSENDDATE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? "
                + "where CUSTOMER_ID = ? and (? = -1 or DELIVERYPOINT_ID = ?)", instructions, startDate, endDate, getSysUserID(),
                new Timestamp(System.currentTimeMillis()), customerID, deliveryPointID, deliveryPointID);
    }
}

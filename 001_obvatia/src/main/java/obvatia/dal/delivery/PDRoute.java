/*
 * Maps routes to the ROUTE table and loads a route's related records. It also reports, for a
 * customer and a plant, the distinct day-of-week numbers on which route controls of that plant
 * were driven with a stop for the customer, as one comma-separated string.
 */
package obvatia.dal.delivery;

import obvatia.bl.delivery.Route;
import obvatia.dal.TablePersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSUtil;

import java.sql.Date;
import java.util.TreeSet;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>Route</code> persistent object class.
 */
@Repository
public final class PDRoute extends TablePersistenceDelegate<Route> implements IPDRoute {

    public PDRoute() {
        super("ROUTE",
                "ROUTENUMBER", "routeNumber",
                "DESCRIPTION", "description",
                "DRIVER_ID", "driver",
                "DEPOT_ID", "depot",
                "DRIVINGDAY_ID", "drivingDay",
                "PRINTORDERFORM", "printOrderForm",
                "PACKINGDAY_ID", "packingDay",
                "PACKINGDEADLINE", "packingDeadLine");
    }

    /** Loads the route's driver and depot, and its driving and packing days with their codes. */
    @Override
    public void loadDetails(Route po) throws ServerArchipelException {
        loadReferences(false, po.getDriver(), po.getDepot());
        loadReferences(true, po.getDrivingDay(), po.getPackingDay());
    }

    @Override
    public String getAllDrivingsDaysForCustAndPlant(long customerID, long plantID) throws ServerArchipelException {
        // The sorted set drops repeats and keeps ascending order: dates whose day numbers come out
        // as 3, 1 and 3 give "1,3".
        TreeSet<Integer> days = new TreeSet<>();
        // The driving date is read as a java.util.Date and rewrapped as a java.sql.Date before its
        // day number is taken with ABSUtil.getABSDayOfWeek.
        for (Object[] row : queryRows("select distinct R.DRIVINGDATE from ROUTECONTROL R, STOP S where S.ROUTECONTROL_ID = R.ROUTECONTROL_ID"
                + " and S.CUSTOMER_ID = ? and R.PLANT_ID = ?", customerID, plantID))
            days.add(ABSUtil.getABSDayOfWeek(new Date(((java.util.Date) row[0]).getTime())));
        StringBuilder list = new StringBuilder();
        // A comma goes only before entries after the first, so no matching rows gives an empty
        // string.
        for (int day : days)
            list.append(list.length() == 0 ? "" : ",").append(day);
        return list.toString();
    }
}

package obvatia.dal.delivery;

import obvatia.bl.delivery.RouteStop;
import obvatia.dal.TablePersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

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
                "STOPNUMBER", "stopNumber",
                "CUSTOMER_ID", "customer",
                "DELIVERYPOINT_ID", "deliveryPoint");
    }

    @Override
    public RouteStop getRouteStop(long customerID, long deliveryPointID, int dayNumber) throws ServerArchipelException {
        ArrayList<RouteStop> found = loadWhere("CUSTOMER_ID = ? and DELIVERYPOINT_ID = ? and ROUTE_ID in (select R.ROUTE_ID from ROUTE R "
                + "join DAY D on D.DAY_ID = R.DRIVINGDAY_ID where D.DAYNUMBER = ?) order by STOPNUMBER", customerID, deliveryPointID, dayNumber);
        if (found.isEmpty())
            return null;
        genericLoadInfo(found.get(0).getRoute());
        return found.get(0);
    }
}

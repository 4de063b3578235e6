package obvatia.dal.delivery;

import obvatia.bl.delivery.Route;
import obvatia.dal.TablePersistenceDelegate;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>Route</code> persistent object class.
 */
@Repository
public final class PDRoute extends TablePersistenceDelegate<Route> {

    public PDRoute() {
        super("ROUTE",
                "ROUTENUMBER", "routeNumber",
                "DRIVINGDAY_ID", "drivingDay");
    }
}

package obvatia.bl.delivery;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Day;

/**
 * A delivery route, known by its number.
 */
public class Route extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private int routeNumber;
    private Day drivingDay;

    public Route() {
    }

    public Route(long id) {
        super(id);
    }

    public int getRouteNumber() {
        return routeNumber;
    }

    public void setRouteNumber(int routeNumber) {
        this.routeNumber = routeNumber;
    }

    /** The day of the week the route drives. */
    public Day getDrivingDay() {
        return drivingDay;
    }

    public void setDrivingDay(Day drivingDay) {
        this.drivingDay = drivingDay;
    }
}

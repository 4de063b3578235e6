package obvatia.bl.billing;

import obvatia.bl.PersistentObject;
import obvatia.bl.delivery.Route;

import java.sql.Date;

/**
 * The control of a route on the day it is driven.
 */
public class RouteControl extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private Date drivingDate;
    private Route route;

    public RouteControl() {
    }

    public RouteControl(long id) {
        super(id);
    }

    public Date getDrivingDate() {
        return drivingDate;
    }

    public void setDrivingDate(Date drivingDate) {
        this.drivingDate = drivingDate;
    }

    public Route getRoute() {
        return route;
    }

    public void setRoute(Route route) {
        this.route = route;
    }
}

package obvatia.bl.billing;

import obvatia.bl.PersistentObject;

import java.sql.Date;

/**
 * The control of a route on the day it is driven.
 */
public class RouteControl extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private Date drivingDate;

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
}

package obvatia.bl.billing;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;

/**
 * A stop of a route control: a customer (delivery point) the driver visits on the day, and what happened there.
 */
public class Stop extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private RouteControl routeControl;
    private int stopNumber;
    private Customer customer;

    public Stop() {
    }

    public Stop(long id) {
        super(id);
    }

    public RouteControl getRouteControl() {
        return routeControl;
    }

    public void setRouteControl(RouteControl routeControl) {
        this.routeControl = routeControl;
    }

    public int getStopNumber() {
        return stopNumber;
    }

    public void setStopNumber(int stopNumber) {
        this.stopNumber = stopNumber;
    }

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

}

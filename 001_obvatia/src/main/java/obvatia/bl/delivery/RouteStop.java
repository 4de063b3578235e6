package obvatia.bl.delivery;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DeliveryPoint;

/**
 * A stop of a route at a delivery point of a customer.
 */
public class RouteStop extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private Route route;
    private int stopNumber;
    private Customer customer;
    private DeliveryPoint deliveryPoint;

    public RouteStop() {
    }

    public RouteStop(long id) {
        super(id);
    }

    public Route getRoute() {
        return route;
    }

    public void setRoute(Route route) {
        this.route = route;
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

    public DeliveryPoint getDeliveryPoint() {
        return deliveryPoint;
    }

    public void setDeliveryPoint(DeliveryPoint deliveryPoint) {
        this.deliveryPoint = deliveryPoint;
    }
}

/*
 * Holds one stop of a route as a plain bean: every field is set and read back as given, with no
 * checks and no derived values. A stop has two route references, route and returnRoute. It also
 * has free-text instructions with a start and an end date, which this class never compares.
 * setStopType stores any int, so the type codes above are not checked here.
 */
package obvatia.bl.delivery;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.ContactPerson;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DeliveryPoint;

import java.sql.Date;

/**
 * A customer's stop on a route: its number, type (1 delivery, 2 pick-up, 3 both, 4 extra) and contact person.
 */
public class RouteStop extends PersistentObject {

    /**
     * Fixed serial version, so serialized stops stay compatible as long as the fields do.
     */
    private static final long serialVersionUID = 1L;

    private Route route;
    private Customer customer;
    private DeliveryPoint deliveryPoint;
    private int stopNumber;
    private int stopType;
    private ContactPerson contactPerson;
    /**
     * Kept as given, including null; no code in this class ties it to the two dates below.
     */
    private String routListInstructions;
    private Date instructionsStartDate;
    private Date instructionsEndDate;
    /**
     * Separate from route: the two may point to the same Route or to different ones, and either
     * may be null.
     */
    private Route returnRoute;

    public RouteStop() {
    }

    /**
     * Hands the id to PersistentObject; every other field stays at its default, null or 0.
     */
    public RouteStop(long id) {
        super(id);
    }

    public Route getRoute() {
        return route;
    }

    public void setRoute(Route route) {
        this.route = route;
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

    public int getStopNumber() {
        return stopNumber;
    }

    public void setStopNumber(int stopNumber) {
        this.stopNumber = stopNumber;
    }

    public int getStopType() {
        return stopType;
    }

    public void setStopType(int stopType) {
        this.stopType = stopType;
    }

    public ContactPerson getContactPerson() {
        return contactPerson;
    }

    public void setContactPerson(ContactPerson contactPerson) {
        this.contactPerson = contactPerson;
    }

    public String getRoutListInstructions() {
        return routListInstructions;
    }

    public void setRoutListInstructions(String routListInstructions) {
        this.routListInstructions = routListInstructions;
    }

    public Date getInstructionsStartDate() {
        return instructionsStartDate;
    }

    public void setInstructionsStartDate(Date instructionsStartDate) {
        this.instructionsStartDate = instructionsStartDate;
    }

    public Date getInstructionsEndDate() {
        return instructionsEndDate;
    }

    public void setInstructionsEndDate(Date instructionsEndDate) {
        this.instructionsEndDate = instructionsEndDate;
    }

    /** The route that brings the linen back. */
    public Route getReturnRoute() {
        return returnRoute;
    }

    public void setReturnRoute(Route returnRoute) {
        this.returnRoute = returnRoute;
    }
}

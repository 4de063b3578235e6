/*
 * One visit on a route control's day: the planned route stop it fills, its number in the run, and
 * the customer, delivery point and contact met there. It also holds the arrival and departure
 * times, a reason code and status for what happened, and navigation and route-list text for the
 * driver. Fields are plain properties with no checks. The two lists are raw, so their element
 * types rest on the callers that fill them.
 */
package obvatia.bl.billing;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.ContactPerson;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.delivery.RouteStop;
import obvatia.bl.garment.ReasonCode;

import java.sql.Timestamp;
import java.util.ArrayList;

/**
 * A stop of a route control: a customer (delivery point) the driver visits on the day, and what happened there.
 */
public class Stop extends PersistentObject {

    private static final long serialVersionUID = 1L;

    /**
     * Setting it changes only this reference; nothing here adds the stop to the route control.
     */
    private RouteControl routeControl;
    private RouteStop routeStop;
    /**
     * Zero until set, and the setter takes any int, so order within the route and uniqueness are
     * left to the caller.
     */
    private int stopNumber;
    private Customer customer;
    private DeliveryPoint deliveryPoint;
    /**
     * The single contact met at the stop, kept apart from the contactPersons list; nothing keeps
     * it a member of that list.
     */
    private ContactPerson contactPerson;
    /**
     * Raw lists with no element type, here and in calls. Callers cast what they read, so an
     * element of the wrong type fails only where it is cast.
     */
    private ArrayList contactPersons;
    private ArrayList calls;
    /**
     * Both times are null until set and are not compared, so a departure before the arrival is
     * stored as is.
     */
    private Timestamp arrivalTime;
    private Timestamp departureTime;
    private ReasonCode reasonCode;
    /**
     * Zero until set; the setter takes any int without checking it against a set of states.
     */
    private int status;
    private String houseNav;
    private String streetNav;
    private String routeListInstructions;
    private boolean satisfacSurvey;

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

    public RouteStop getRouteStop() {
        return routeStop;
    }

    public void setRouteStop(RouteStop routeStop) {
        this.routeStop = routeStop;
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

    public ContactPerson getContactPerson() {
        return contactPerson;
    }

    public void setContactPerson(ContactPerson contactPerson) {
        this.contactPerson = contactPerson;
    }

    public ArrayList getContactPersons() {
        return contactPersons;
    }

    public void setContactPersons(ArrayList contactPersons) {
        this.contactPersons = contactPersons;
    }

    public ArrayList getCalls() {
        return calls;
    }

    public void setCalls(ArrayList calls) {
        this.calls = calls;
    }

    public Timestamp getArrivalTime() {
        return arrivalTime;
    }

    public void setArrivalTime(Timestamp arrivalTime) {
        this.arrivalTime = arrivalTime;
    }

    public Timestamp getDepartureTime() {
        return departureTime;
    }

    public void setDepartureTime(Timestamp departureTime) {
        this.departureTime = departureTime;
    }

    public ReasonCode getReasonCode() {
        return reasonCode;
    }

    public void setReasonCode(ReasonCode reasonCode) {
        this.reasonCode = reasonCode;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getHouseNav() {
        return houseNav;
    }

    public void setHouseNav(String houseNav) {
        this.houseNav = houseNav;
    }

    public String getStreetNav() {
        return streetNav;
    }

    public void setStreetNav(String streetNav) {
        this.streetNav = streetNav;
    }

    public String getRouteListInstructions() {
        return routeListInstructions;
    }

    public void setRouteListInstructions(String routeListInstructions) {
        this.routeListInstructions = routeListInstructions;
    }

    public boolean isSatisfacSurvey() {
        return satisfacSurvey;
    }

    public void setSatisfacSurvey(boolean satisfacSurvey) {
        this.satisfacSurvey = satisfacSurvey;
    }
}

/*
 * Holds a customer's delivery point: its code, its owning customer, its address, the start and end
 * of a break, and a list of opening-hour records that each point back at a delivery point. It has
 * only getters and setters, and nothing here ties these fields together or checks them.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

import java.sql.Time;
import java.util.ArrayList;

/**
 * A point of a customer where linen is delivered, known by its code.
 */
public class DeliveryPoint extends PersistentObject {

    private static final long serialVersionUID = 1L;

    /**
     * The code the point is known by; nothing here makes it unique.
     */
    private String code;
    private Customer customer;
    private Address deliveryAddress;
    /**
     * Time of day the break starts; nothing here checks that it falls before breakEndTime or
     * inside the opening hours.
     */
    private Time breakStartTime;
    private Time breakEndTime;
    private ArrayList<DeliveryPointOpeningHour> openingHours;
    private String description;

    public DeliveryPoint() {
    }

    public DeliveryPoint(long id) {
        super(id);
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public Address getDeliveryAddress() {
        return deliveryAddress;
    }

    public void setDeliveryAddress(Address deliveryAddress) {
        this.deliveryAddress = deliveryAddress;
    }

    public Time getBreakStartTime() {
        return breakStartTime;
    }

    public void setBreakStartTime(Time breakStartTime) {
        this.breakStartTime = breakStartTime;
    }

    public Time getBreakEndTime() {
        return breakEndTime;
    }

    public void setBreakEndTime(Time breakEndTime) {
        this.breakEndTime = breakEndTime;
    }

    /**
     * Returns the stored list itself, so changing it changes this point's hours; it is null until
     * set.
     */
    public ArrayList<DeliveryPointOpeningHour> getOpeningHours() {
        return openingHours;
    }

    public void setOpeningHours(ArrayList<DeliveryPointOpeningHour> openingHours) {
        this.openingHours = openingHours;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}

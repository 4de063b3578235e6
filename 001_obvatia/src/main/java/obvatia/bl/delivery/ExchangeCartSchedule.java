package obvatia.bl.delivery;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Day;
import obvatia.bl.customer.DeliveryScheme;

/**
 * A day an exchange cart of a customer is visited, with the delivery scheme of the visit (type 1 a delivery).
 */
public class ExchangeCartSchedule extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private long containerID;
    private Customer customer;
    private Day day;
    private DeliveryScheme deliveryScheme;
    private int scheduleType;

    public ExchangeCartSchedule() {
    }

    public ExchangeCartSchedule(long id) {
        super(id);
    }

    public long getContainerID() {
        return containerID;
    }

    public void setContainerID(long containerID) {
        this.containerID = containerID;
    }

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    /** The day of the week, its ID 1 Monday to 7 Sunday. */
    public Day getDay() {
        return day;
    }

    public void setDay(Day day) {
        this.day = day;
    }

    public DeliveryScheme getDeliveryScheme() {
        return deliveryScheme;
    }

    public void setDeliveryScheme(DeliveryScheme deliveryScheme) {
        this.deliveryScheme = deliveryScheme;
    }

    public int getScheduleType() {
        return scheduleType;
    }

    public void setScheduleType(int scheduleType) {
        this.scheduleType = scheduleType;
    }
}

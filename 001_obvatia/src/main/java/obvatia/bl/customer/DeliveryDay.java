package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/**
 * A day of the week (1 Monday to 7 Sunday) a customer is delivered on, and how (its delivery type).
 */
public class DeliveryDay extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private Customer customer;
    private int dayNumber;
    private char deliveryType;

    public DeliveryDay() {
    }

    public DeliveryDay(long id) {
        super(id);
    }

    /** A new delivery on the day of the week (db flag I): its ID is the day's (its number). */
    public DeliveryDay(Day day) {
        super(day.getID());
        this.dayNumber = (int) day.getID();
        setDbFlag('I');
    }

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public int getDayNumber() {
        return dayNumber;
    }

    public void setDayNumber(int dayNumber) {
        this.dayNumber = dayNumber;
    }

    public char getDeliveryType() {
        return deliveryType;
    }

    public void setDeliveryType(char deliveryType) {
        this.deliveryType = deliveryType;
    }
}

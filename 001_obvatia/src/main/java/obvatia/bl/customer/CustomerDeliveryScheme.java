/*
 * Holds one delivery scheme as plain fields behind accessors with no checks: its customer, code,
 * week spacing and day.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/**
 * A delivery scheme of a customer: its code and how many weeks lie between its deliveries.
 */
public class CustomerDeliveryScheme extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private Customer customer;
    private String code;
    /**
     * Weeks between deliveries; any int is accepted, including 0 or a negative value.
     */
    private int frequency;

    public CustomerDeliveryScheme() {
    }

    public CustomerDeliveryScheme(long id) {
        super(id);
    }

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getFrequency() {
        return frequency;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    /**
     * Null until set; nothing here ties it to the frequency.
     */
    private Day day;

    public Day getDay() {
        return day;
    }

    public void setDay(Day day) {
        this.day = day;
    }
}

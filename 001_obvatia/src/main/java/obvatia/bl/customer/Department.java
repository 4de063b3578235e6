package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/**
 * A department of a customer, known by its number, with its occupancy (the beds or people it has).
 */
public class Department extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private long number;
    private String description;
    private Customer customer;
    private short occupancy;
    private boolean active;

    public Department() {
    }

    public Department(long id) {
        super(id);
    }

    public long getNumber() {
        return number;
    }

    public void setNumber(long number) {
        this.number = number;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public short getOccupancy() {
        return occupancy;
    }

    public void setOccupancy(short occupancy) {
        this.occupancy = occupancy;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}

/*
 * Holds a locker sort group as plain data: the customer it belongs to, its number, a description
 * and an active flag, each behind a getter and setter that check nothing.
 */
package obvatia.bl.garment;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;

/**
 * A sort group of a customer's lockers: the lockers (of a bank) whose garments are sorted together, known by its number.
 */
public class LockerSortGroup extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private Customer customer;
    private int lockerSortGroupNumber;
    private String description;
    /**
     * Lockers point to their sort group, not the other way round, so the group holds no list of
     * its lockers; active reads false until set.
     */
    private boolean active;

    public LockerSortGroup() {
    }

    public LockerSortGroup(long id) {
        super(id);
    }

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public int getLockerSortGroupNumber() {
        return lockerSortGroupNumber;
    }

    public void setLockerSortGroupNumber(int lockerSortGroupNumber) {
        this.lockerSortGroupNumber = lockerSortGroupNumber;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}

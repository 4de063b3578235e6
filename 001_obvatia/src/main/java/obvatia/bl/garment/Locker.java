/*
 * Holds a locker as plain data: its customer, bank, sort group, status, the employment connected
 * to it, a delivery point and its number. Each value sits behind a getter and setter that store it
 * unchecked. The services set the status and the connected employment together, and look lockers
 * up by customer and number.
 */
package obvatia.bl.garment;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DeliveryPoint;

/**
 * A locker of a customer, in a bank, that garments are delivered to; free (status 1) or occupied by a wearer's employment.
 */
public class Locker extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private Customer customer;
    private String bank;
    private LockerSortGroup lockerSortGroup;
    /**
     * A short code, not an enum; the services write 1 when adding or freeing, 2 when occupying and
     * 3 when inactivating.
     */
    private short lockerStatus;
    private WearerEmployment connectedWearerEmp;
    /**
     * When a wearer quits with its lockers released, its employment takes over this delivery
     * point.
     */
    private DeliveryPoint deliveryPoint;
    private int lockerNumber;

    public Locker() {
    }

    public Locker(long id) {
        super(id);
    }

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public String getBank() {
        return bank;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public LockerSortGroup getLockerSortGroup() {
        return lockerSortGroup;
    }

    public void setLockerSortGroup(LockerSortGroup lockerSortGroup) {
        this.lockerSortGroup = lockerSortGroup;
    }

    public short getLockerStatus() {
        return lockerStatus;
    }

    public void setLockerStatus(short lockerStatus) {
        this.lockerStatus = lockerStatus;
    }

    public WearerEmployment getConnectedWearerEmp() {
        return connectedWearerEmp;
    }

    public void setConnectedWearerEmp(WearerEmployment connectedWearerEmp) {
        this.connectedWearerEmp = connectedWearerEmp;
    }

    public DeliveryPoint getDeliveryPoint() {
        return deliveryPoint;
    }

    public void setDeliveryPoint(DeliveryPoint deliveryPoint) {
        this.deliveryPoint = deliveryPoint;
    }

    public int getLockerNumber() {
        return lockerNumber;
    }

    public void setLockerNumber(int lockerNumber) {
        this.lockerNumber = lockerNumber;
    }

    /** The locker's number as text. */
    public String getLocker() {
        // The int is turned to text without padding, so 7 gives "7".
        return String.valueOf(lockerNumber);
    }
}

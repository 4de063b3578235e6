/*
 * Holds a customer's wearer as a plain bean of names, numbers, activity dates and the list of
 * WearerEmployment rows. getFullName is the only derived value, built from firstName and name. The
 * two pool flags and changeDateInactive are plain booleans, false until set.
 */
package obvatia.bl.garment;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;

import java.sql.Date;
import java.util.ArrayList;

/**
 * A wearer of garments of a customer, known by the wearer number, with the employments the garments are issued for.
 */
public class Wearer extends PersistentObject {

    private static final long serialVersionUID = 1L;

    /** In a quit request: the wearer's lockers are released. */
    private boolean dummyForPool;

    /** In a quit request: the wearer's new work orders are cancelled. */
    private boolean prevDummyForPool;

    private Customer customer;
    private String wearerNumber;
    private String name;
    private Date dateInactive;
    /**
     * Kept apart from dateInactive: setting the date doesn't set this flag, nor the reverse.
     */
    private boolean changeDateInactive;
    private Date lastCirculationDate;
    /**
     * The setter stores the caller's list itself, so later changes to that list show here; null
     * until set.
     */
    private ArrayList<WearerEmployment> wearerEmployments;
    private String firstName;
    private String customerEmployeeNumber;
    private String emblemName;
    /**
     * Nothing here checks that dateActive comes before dateInactive or lastCirculationDate.
     */
    private Date dateActive;

    public Wearer() {
    }

    public Wearer(long id) {
        super(id);
    }

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public String getWearerNumber() {
        return wearerNumber;
    }

    public void setWearerNumber(String wearerNumber) {
        this.wearerNumber = wearerNumber;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Date getDateInactive() {
        return dateInactive;
    }

    public void setDateInactive(Date dateInactive) {
        this.dateInactive = dateInactive;
    }

    public boolean isChangeDateInactive() {
        return changeDateInactive;
    }

    public void setChangeDateInactive(boolean changeDateInactive) {
        this.changeDateInactive = changeDateInactive;
    }

    public Date getLastCirculationDate() {
        return lastCirculationDate;
    }

    public void setLastCirculationDate(Date lastCirculationDate) {
        this.lastCirculationDate = lastCirculationDate;
    }

    public ArrayList<WearerEmployment> getWearerEmployments() {
        return wearerEmployments;
    }

    public void setWearerEmployments(ArrayList<WearerEmployment> wearerEmployments) {
        this.wearerEmployments = wearerEmployments;
    }

    public boolean isDummyForPool() {
        return dummyForPool;
    }

    public void setDummyForPool(boolean dummyForPool) {
        this.dummyForPool = dummyForPool;
    }

    public boolean isPrevDummyForPool() {
        return prevDummyForPool;
    }

    public void setPrevDummyForPool(boolean prevDummyForPool) {
        this.prevDummyForPool = prevDummyForPool;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getCustomerEmployeeNumber() {
        return customerEmployeeNumber;
    }

    public void setCustomerEmployeeNumber(String customerEmployeeNumber) {
        this.customerEmployeeNumber = customerEmployeeNumber;
    }

    public String getEmblemName() {
        return emblemName;
    }

    public void setEmblemName(String emblemName) {
        this.emblemName = emblemName;
    }

    public Date getDateActive() {
        return dateActive;
    }

    public void setDateActive(Date dateActive) {
        this.dateActive = dateActive;
    }

    /** The first name followed by the name. */
    public String getFullName() {
        // Falls back to name alone when firstName is null or empty: "Ann" and "Lee" give "Ann
        // Lee", while null and "Lee" give "Lee". A firstName of only spaces isn't empty, so it is
        // kept; a null name with firstName "Ann" gives "Ann null" by string concatenation.
        return firstName == null || firstName.isEmpty() ? name : firstName + " " + name;
    }

    /**
     * Declared among the methods but an ordinary field like the others, null until set.
     */
    private String remark;

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}

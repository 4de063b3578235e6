/*
 * Holds a customer's department: its number, description, occupancy, active flag, export date,
 * sort address and a code from a prior system. Apart from getCode, which derives a text code from
 * the number, every member is a plain field accessor.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

import java.sql.Date;

/**
 * A department of a customer, known by its number, with its occupancy (the beds or people it has).
 */
public class Department extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private long number;
    private String description;
    private Customer customer;
    /**
     * Stored as a short, so occupancy is limited to the range -32768 to 32767.
     */
    private short occupancy;
    /**
     * A primitive, so a department reads as inactive until setActive(true) is called.
     */
    private boolean active;
    /**
     * A java.sql.Date that stays null until it is set.
     */
    private Date exportDate;
    private String sortAddress;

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

    public Date getExportDate() {
        return exportDate;
    }

    public void setExportDate(Date exportDate) {
        this.exportDate = exportDate;
    }

    public String getSortAddress() {
        return sortAddress;
    }

    public void setSortAddress(String sortAddress) {
        this.sortAddress = sortAddress;
    }
    /** The code of the department as a cost centre: its number. */
    public String getCode() {
        // The code is the number as decimal text, so department 42 gives "42", and a number never
        // set gives "0".
        return String.valueOf(number);
    }

    /**
     * Kept apart from number; getCode never reads it.
     */
    private String legacyDepartmentCode;

    /** The department's code in the system it came from. */
    public String getLegacyDepartmentCode() {
        return legacyDepartmentCode;
    }

    public void setLegacyDepartmentCode(String legacyDepartmentCode) {
        this.legacyDepartmentCode = legacyDepartmentCode;
    }
}

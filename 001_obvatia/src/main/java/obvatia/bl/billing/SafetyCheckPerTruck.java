/*
 * Pairs a truck with a safety check and keeps only the date that check was last made, whereas
 * SafetyCheckHistory keeps each occurrence.
 */
package obvatia.bl.billing;

import obvatia.bl.PersistentObject;
import obvatia.bl.delivery.Truck;

import java.sql.Date;

/**
 * A safety check of a truck and the date it was last made (31 December 9999 when never).
 */
public class SafetyCheckPerTruck extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private Truck truck;
    private SafetyCheck safetyCheck;
    private Date lastCheckDate;

    public SafetyCheckPerTruck() {
    }

    public SafetyCheckPerTruck(long id) {
        super(id);
    }

    public Truck getTruck() {
        return truck;
    }

    public void setTruck(Truck truck) {
        this.truck = truck;
    }

    public SafetyCheck getSafetyCheck() {
        return safetyCheck;
    }

    public void setSafetyCheck(SafetyCheck safetyCheck) {
        this.safetyCheck = safetyCheck;
    }

    public Date getLastCheckDate() {
        return lastCheckDate;
    }

    /**
     * The setter stores whatever it is given: a null stays null and is not turned into the
     * never-checked date, and the Date is kept by reference.
     */
    public void setLastCheckDate(Date lastCheckDate) {
        this.lastCheckDate = lastCheckDate;
    }
}

/*
 * Logs one occurrence of a safety check on a truck: which check, the date, and whether maintenance
 * was found to be needed. SafetyCheckPerTruck, by contrast, keeps only the last date.
 */
package obvatia.bl.billing;

import obvatia.bl.PersistentObject;
import obvatia.bl.delivery.Truck;

import java.sql.Date;

/**
 * A safety check made of a truck on a date.
 */
public class SafetyCheckHistory extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private Truck truck;
    private SafetyCheck safetyCheck;
    private Date checkDate;
    /**
     * Defaults to false, so a record saved without calling the setter reads as needing no
     * maintenance.
     */
    private boolean needsMaintenance;

    public SafetyCheckHistory() {
    }

    public SafetyCheckHistory(long id) {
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

    public Date getCheckDate() {
        return checkDate;
    }

    /**
     * The Date is kept by reference, so changing it afterwards changes this record's date.
     */
    public void setCheckDate(Date checkDate) {
        this.checkDate = checkDate;
    }

    public boolean isNeedsMaintenance() {
        return needsMaintenance;
    }

    public void setNeedsMaintenance(boolean needsMaintenance) {
        this.needsMaintenance = needsMaintenance;
    }
}

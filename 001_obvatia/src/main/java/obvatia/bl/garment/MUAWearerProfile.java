/*
 * Holds a wearer's app profile as plain data, each field behind an unchecked getter and setter.
 * GarmentService loads it by the wearer's ID and copies the wearer's inactive date into it when
 * that date is flagged as changed.
 */
package obvatia.bl.garment;

import obvatia.bl.PersistentObject;

import java.sql.Date;

/**
 * The profile of a wearer in the wearers' mobile app: PIN, lock after failed logins, welcome; its ID is the wearer's.
 */
public class MUAWearerProfile extends PersistentObject {

    private static final long serialVersionUID = 1L;

    /**
     * Kept in step with the wearer's inactive date by GarmentService whenever the wearer's change
     * flag is set.
     */
    private Date inactiveDate;
    /**
     * Held as a String exactly as given; nothing here checks its length or format.
     */
    private String pin;
    private Date startLockTime;
    /**
     * Only held here: the class applies no limit on failed logins and starts no lock itself.
     */
    private int failedLoginCount;
    private int welcomeStatus;
    private String phoneNumber;

    public MUAWearerProfile() {
    }

    public MUAWearerProfile(long id) {
        super(id);
    }

    public Date getInactiveDate() {
        return inactiveDate;
    }

    public void setInactiveDate(Date inactiveDate) {
        this.inactiveDate = inactiveDate;
    }

    public String getPin() {
        return pin;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public Date getStartLockTime() {
        return startLockTime;
    }

    public void setStartLockTime(Date startLockTime) {
        this.startLockTime = startLockTime;
    }

    public int getFailedLoginCount() {
        return failedLoginCount;
    }

    public void setFailedLoginCount(int failedLoginCount) {
        this.failedLoginCount = failedLoginCount;
    }

    public int getWelcomeStatus() {
        return welcomeStatus;
    }

    public void setWelcomeStatus(int welcomeStatus) {
        this.welcomeStatus = welcomeStatus;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}

/*
 * Holds one plant employee as a plain bean: name and numbers, the Plant and MobileDevice assigned,
 * active and inactive dates, a workspot, an EmployeeFunction, contact details, a remark and a
 * relief-driver flag. Each setter only assigns its field, so nothing ties the dates, plant or
 * device together. Primitive fields start at 0 or false, and object fields start at null.
 */
package obvatia.bl.plant;

import obvatia.bl.PersistentObject;
import obvatia.bl.garment.MobileDevice;

import java.sql.Date;

/**
 * An employee of a plant.
 */
public class Employee extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private String name;
    /**
     * A long rather than an object, so a missing number cannot be null; it reads as 0 until set.
     */
    private long employeeNumber;
    private Plant plant;
    private MobileDevice mobileDevice;
    /**
     * Also 0 until set; its accessors are getPDANumber and setPDANumber.
     */
    private long pdaNumber;
    private String searchName;
    /**
     * java.sql.Date values with no time of day; null means the date has not been set.
     */
    private Date dateActive;
    private Date dateInactive;
    /**
     * An int that starts at 0 when no workspot is given.
     */
    private int workspot;
    private EmployeeFunction employeeFunction;
    private String phoneNo;
    private String mobileNo;
    private String faxNo;
    private String email;
    private String remark;
    /**
     * False for a new employee until setReliefDriver(true) is called.
     */
    private boolean reliefDriver;

    public Employee() {
    }

    public Employee(long id) {
        super(id);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getEmployeeNumber() {
        return employeeNumber;
    }

    public void setEmployeeNumber(long employeeNumber) {
        this.employeeNumber = employeeNumber;
    }

    public Plant getPlant() {
        return plant;
    }

    public void setPlant(Plant plant) {
        this.plant = plant;
    }

    public MobileDevice getMobileDevice() {
        return mobileDevice;
    }

    public void setMobileDevice(MobileDevice mobileDevice) {
        this.mobileDevice = mobileDevice;
    }

    /**
     * Under JavaBeans naming rules, this accessor pair exposes a property named PDANumber, not
     * pdaNumber, which matters to any tool that binds by property name.
     */
    public long getPDANumber() {
        return pdaNumber;
    }

    public void setPDANumber(long pdaNumber) {
        this.pdaNumber = pdaNumber;
    }

    public String getSearchName() {
        return searchName;
    }

    public void setSearchName(String searchName) {
        this.searchName = searchName;
    }

    public Date getDateActive() {
        return dateActive;
    }

    public void setDateActive(Date dateActive) {
        this.dateActive = dateActive;
    }

    public Date getDateInactive() {
        return dateInactive;
    }

    public void setDateInactive(Date dateInactive) {
        this.dateInactive = dateInactive;
    }

    public int getWorkspot() {
        return workspot;
    }

    public void setWorkspot(int workspot) {
        this.workspot = workspot;
    }

    public EmployeeFunction getEmployeeFunction() {
        return employeeFunction;
    }

    public void setEmployeeFunction(EmployeeFunction employeeFunction) {
        this.employeeFunction = employeeFunction;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public String getFaxNo() {
        return faxNo;
    }

    public void setFaxNo(String faxNo) {
        this.faxNo = faxNo;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public boolean isReliefDriver() {
        return reliefDriver;
    }

    public void setReliefDriver(boolean reliefDriver) {
        this.reliefDriver = reliefDriver;
    }
}

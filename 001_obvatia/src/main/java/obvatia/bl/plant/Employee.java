package obvatia.bl.plant;

import obvatia.bl.PersistentObject;
import obvatia.bl.garment.MobileDevice;

/**
 * An employee of a plant.
 */
public class Employee extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private String name;
    private long employeeNumber;
    private Plant plant;
    private MobileDevice mobileDevice;
    private long pdaNumber;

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

    public long getPDANumber() {
        return pdaNumber;
    }

    public void setPDANumber(long pdaNumber) {
        this.pdaNumber = pdaNumber;
    }
}

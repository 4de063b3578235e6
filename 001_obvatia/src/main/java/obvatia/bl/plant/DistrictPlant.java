/*
 * Links one District to one Plant and records the Employee who answers for that district at that
 * plant. The three references are stored as given, stay null until set, and are never checked
 * against each other.
 */
package obvatia.bl.plant;

import obvatia.bl.PersistentObject;
import obvatia.bl.delivery.District;

/**
 * A plant of a district, with the employee who answers for the district there.
 */
public class DistrictPlant extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private District district;

    private Plant plant;

    private Employee employee;

    public DistrictPlant() {
    }

    /**
     * Passes a known id to PersistentObject.
     */
    public DistrictPlant(long id) {
        super(id);
    }

    public District getDistrict() {
        return district;
    }

    public void setDistrict(District district) {
        this.district = district;
    }

    public Plant getPlant() {
        return plant;
    }

    public void setPlant(Plant plant) {
        this.plant = plant;
    }

    public Employee getEmployee() {
        return employee;
    }

    public void setEmployee(Employee employee) {
        this.employee = employee;
    }
}

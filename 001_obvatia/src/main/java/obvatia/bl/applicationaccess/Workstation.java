package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObject;
import obvatia.bl.plant.PlantDepartment;

/**
 * A workstation of a plant (a PC or touch-screen station), known by its code.
 */
public class Workstation extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private String code;

    private PlantDepartment plantDepartment;

    public Workstation() {
    }

    public Workstation(long id) {
        super(id);
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /** The plant department the workstation is in. */
    public PlantDepartment getPlantDepartment() {
        return plantDepartment;
    }

    public void setPlantDepartment(PlantDepartment plantDepartment) {
        this.plantDepartment = plantDepartment;
    }
}

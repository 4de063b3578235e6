/*
 * A persistent workstation of a plant, tied to a plant department, with its code, a port name for
 * barcodes, a tag validation interval and a set of cgp values: a table number, lower and upper
 * weight levels and a district. It has no logic; every setter stores its argument as given, with
 * numbers at 0 and references at null until set.
 */
package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObject;
import obvatia.bl.delivery.District;
import obvatia.bl.plant.PlantDepartment;

/**
 * A workstation of a plant (a PC or touch-screen station), known by its code.
 */
public class Workstation extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private String code;
    private int cgpTableNumber;
    /**
     * Stored apart from cgpWeightLevelMax; neither setter compares the two.
     */
    private double cgpWeightLevelMin;
    private double cgpWeightLevelMax;
    /**
     * A delivery district, held as a reference rather than an id.
     */
    private District cgpDistrict;
    private long tagValidationInterval;
    /**
     * A port name as a plain string, null until set.
     */
    private String barcodeComport;

    /**
     * Links the workstation to its plant through the department; null until set.
     */
    private PlantDepartment plantDepartment;

    public Workstation() {
    }

    /**
     * Hands the id to PersistentObject, for a workstation that already has one.
     */
    public Workstation(long id) {
        super(id);
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getCgpTableNumber() {
        return cgpTableNumber;
    }

    public void setCgpTableNumber(int cgpTableNumber) {
        this.cgpTableNumber = cgpTableNumber;
    }

    public double getCgpWeightLevelMin() {
        return cgpWeightLevelMin;
    }

    public void setCgpWeightLevelMin(double cgpWeightLevelMin) {
        this.cgpWeightLevelMin = cgpWeightLevelMin;
    }

    public double getCgpWeightLevelMax() {
        return cgpWeightLevelMax;
    }

    public void setCgpWeightLevelMax(double cgpWeightLevelMax) {
        this.cgpWeightLevelMax = cgpWeightLevelMax;
    }

    public District getCgpDistrict() {
        return cgpDistrict;
    }

    public void setCgpDistrict(District cgpDistrict) {
        this.cgpDistrict = cgpDistrict;
    }

    public long getTagValidationInterval() {
        return tagValidationInterval;
    }

    public void setTagValidationInterval(long tagValidationInterval) {
        this.tagValidationInterval = tagValidationInterval;
    }

    public String getBarcodeComport() {
        return barcodeComport;
    }

    public void setBarcodeComport(String barcodeComport) {
        this.barcodeComport = barcodeComport;
    }

    /** The plant department the workstation is in. */
    public PlantDepartment getPlantDepartment() {
        return plantDepartment;
    }

    public void setPlantDepartment(PlantDepartment plantDepartment) {
        this.plantDepartment = plantDepartment;
    }
}

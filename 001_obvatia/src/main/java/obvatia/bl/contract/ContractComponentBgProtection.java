package obvatia.bl.contract;

import obvatia.bl.PersistentObject;

/**
 * The budget protection a component of a contract gives its customer: the percentages of material maintenance and MBYO, and the garment protections.
 */
public class ContractComponentBgProtection extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private double materialMaintenancePercentage;
    private boolean garmentMaintenance;
    private boolean garmentSetup;
    private boolean garmentLoss;
    private boolean garmentRepair;
    private double MBYOPercentage;

    public ContractComponentBgProtection() {
    }

    public ContractComponentBgProtection(long id) {
        super(id);
    }

    public double getMaterialMaintenancePercentage() {
        return materialMaintenancePercentage;
    }

    public void setMaterialMaintenancePercentage(double materialMaintenancePercentage) {
        this.materialMaintenancePercentage = materialMaintenancePercentage;
    }

    public boolean isGarmentMaintenance() {
        return garmentMaintenance;
    }

    public void setGarmentMaintenance(boolean garmentMaintenance) {
        this.garmentMaintenance = garmentMaintenance;
    }

    public boolean isGarmentSetup() {
        return garmentSetup;
    }

    public void setGarmentSetup(boolean garmentSetup) {
        this.garmentSetup = garmentSetup;
    }

    public boolean isGarmentLoss() {
        return garmentLoss;
    }

    public void setGarmentLoss(boolean garmentLoss) {
        this.garmentLoss = garmentLoss;
    }

    public boolean isGarmentRepair() {
        return garmentRepair;
    }

    public void setGarmentRepair(boolean garmentRepair) {
        this.garmentRepair = garmentRepair;
    }

    /** The percentage of MBYO protection; none when 0. */
    public double getMBYOPercentage() {
        return MBYOPercentage;
    }

    public void setMBYOPercentage(double MBYOPercentage) {
        this.MBYOPercentage = MBYOPercentage;
    }
}

package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/**
 * The budget protection of a customer (its ID the customer's): the percentages of material maintenance and MBYO it pays, and the garment protections it has.
 */
public class CustomerBudgetProtection extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private boolean garmentMaintenance;
    private boolean garmentSetup;
    private boolean garmentLoss;
    private boolean garmentRepair;
    private double materialMaintenacePercentage;
    private double MBYOPercentage;

    public CustomerBudgetProtection() {
    }

    public CustomerBudgetProtection(long id) {
        super(id);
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

    /** The percentage of material maintenance; none when 0. */
    public double getMaterialMaintenacePercentage() {
        return materialMaintenacePercentage;
    }

    public void setMaterialMaintenacePercentage(double materialMaintenacePercentage) {
        this.materialMaintenacePercentage = materialMaintenacePercentage;
    }

    /** The percentage of MBYO protection; none when 0. */
    public double getMBYOPercentage() {
        return MBYOPercentage;
    }

    public void setMBYOPercentage(double MBYOPercentage) {
        this.MBYOPercentage = MBYOPercentage;
    }
}

package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/**
 * The budget protections of a distribution point (its ID the distribution point's).
 */
public class DistribPointBgProtection extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private boolean materialMaintenance;
    private boolean garmentMaintenance;
    private boolean garmentSetup;
    private boolean garmentLoss;
    private boolean garmentRepair;
    private boolean MBYOProtection;

    public DistribPointBgProtection() {
    }

    public DistribPointBgProtection(long id) {
        super(id);
    }

    public boolean isMaterialMaintenance() {
        return materialMaintenance;
    }

    public void setMaterialMaintenance(boolean materialMaintenance) {
        this.materialMaintenance = materialMaintenance;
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

    /** Whether it has MBYO protection. */
    public boolean isMBYOProtection() {
        return MBYOProtection;
    }

    public void setMBYOProtection(boolean MBYOProtection) {
        this.MBYOProtection = MBYOProtection;
    }
}

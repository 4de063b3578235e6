/*
 * Abstract base for budget protection: four flags saying whether garment maintenance, set-up, loss
 * and repair are covered. Subclasses such as ContractComponentBgProtection add their own terms,
 * and this class only stores the flags.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/**
 * Budget protection: the protections of garments it gives (maintenance, set-up, loss, repair), of a customer, a
 * distribution point or a component of a contract.
 */
public abstract class BudgetProtection extends PersistentObject {

    private static final long serialVersionUID = 1L;

    /**
     * All four flags default to false, so a new protection covers nothing until each one is set.
     */
    private boolean garmentMaintenance;
    private boolean garmentSetup;
    private boolean garmentLoss;
    private boolean garmentRepair;

    /**
     * The constructors are protected because the class is abstract; the id form passes the id on
     * to PersistentObject.
     */
    protected BudgetProtection() {
    }

    protected BudgetProtection(long id) {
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
}

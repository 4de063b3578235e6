package obvatia.bl.customer;

/**
 * The budget protections of a distribution point (its ID the distribution point's).
 */
public class DistribPointBgProtection extends BudgetProtection {

    private static final long serialVersionUID = 1L;

    private boolean materialMaintenance;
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

    /** Whether it has MBYO protection. */
    public boolean isMBYOProtection() {
        return MBYOProtection;
    }

    public void setMBYOProtection(boolean MBYOProtection) {
        this.MBYOProtection = MBYOProtection;
    }
}

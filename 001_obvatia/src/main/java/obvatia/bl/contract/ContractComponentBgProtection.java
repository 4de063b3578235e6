package obvatia.bl.contract;

import obvatia.bl.customer.BudgetProtection;

/**
 * The budget protection a component of a contract gives its customer: the percentages of material maintenance and MBYO, and the garment protections.
 */
public class ContractComponentBgProtection extends BudgetProtection {

    private static final long serialVersionUID = 1L;

    private double materialMaintenancePercentage;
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

    /** The percentage of MBYO protection; none when 0. */
    public double getMBYOPercentage() {
        return MBYOPercentage;
    }

    public void setMBYOPercentage(double MBYOPercentage) {
        this.MBYOPercentage = MBYOPercentage;
    }
}

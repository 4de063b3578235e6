package obvatia.bl.customer;

/**
 * The budget protection of a customer (its ID the customer's): the percentages of material maintenance and MBYO it pays, and the garment protections it has.
 */
public class CustomerBudgetProtection extends BudgetProtection {

    private static final long serialVersionUID = 1L;

    private double materialMaintenacePercentage;
    private double MBYOPercentage;

    public CustomerBudgetProtection() {
    }

    public CustomerBudgetProtection(long id) {
        super(id);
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

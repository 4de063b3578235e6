/*
 * Holds, for a garment of a customer, a residual value percentage and a price as a persistent
 * record; the two doubles are stored side by side and nothing here multiplies them into an amount.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;
import obvatia.bl.scan.UniqueItemNonPool;

/**
 * The residual value of a garment of a lost customer: the percentage of its replacement price that it is still worth, and that price.
 */
public class ResidualValueLostCustomer extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private Customer customer;
    private UniqueItemNonPool uniqueItem;
    /**
     * Both start at 0.0 and are stored as given, with no range check on the percentage.
     */
    private double residualValuePercentage;
    private double price;

    public ResidualValueLostCustomer() {
    }

    public ResidualValueLostCustomer(long id) {
        super(id);
    }

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public UniqueItemNonPool getUniqueItem() {
        return uniqueItem;
    }

    public void setUniqueItem(UniqueItemNonPool uniqueItem) {
        this.uniqueItem = uniqueItem;
    }

    public double getResidualValuePercentage() {
        return residualValuePercentage;
    }

    public void setResidualValuePercentage(double residualValuePercentage) {
        this.residualValuePercentage = residualValuePercentage;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }
}

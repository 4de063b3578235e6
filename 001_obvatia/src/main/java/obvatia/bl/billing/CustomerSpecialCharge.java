/*
 * Stores, for one customer and one special charge code, whether the charge is a fixed amount and
 * an optional lower and upper limit on it. Each limit is a flag plus an amount. It is a persistent
 * object, built empty or from a known ID, and holds plain fields with accessors.
 */
package obvatia.bl.billing;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;

/**
 * The minimum and maximum amount a special charge comes to for a customer.
 */
public class CustomerSpecialCharge extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private Customer customer;
    /**
     * The special charge is held as its code string, not as a linked object, so it matches by code
     * only.
     */
    private String specialChargeCode;
    private boolean fixedAmount;
    /**
     * Each limit is a flag followed by its amount; the amount counts only when its flag is set.
     * This class does not check that the minimum is at most the maximum.
     */
    private boolean hasMinim;
    private double minimumAmount;
    private boolean hasMaxim;
    private double maximumAmount;

    public CustomerSpecialCharge() {
    }

    public CustomerSpecialCharge(long id) {
        super(id);
    }

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public String getSpecialChargeCode() {
        return specialChargeCode;
    }

    public void setSpecialChargeCode(String specialChargeCode) {
        this.specialChargeCode = specialChargeCode;
    }

    public boolean isFixedAmount() {
        return fixedAmount;
    }

    public void setFixedAmount(boolean fixedAmount) {
        this.fixedAmount = fixedAmount;
    }

    public boolean isHasMinim() {
        return hasMinim;
    }

    public void setHasMinim(boolean hasMinim) {
        this.hasMinim = hasMinim;
    }

    public double getMinimumAmount() {
        return minimumAmount;
    }

    public void setMinimumAmount(double minimumAmount) {
        this.minimumAmount = minimumAmount;
    }

    public boolean isHasMaxim() {
        return hasMaxim;
    }

    public void setHasMaxim(boolean hasMaxim) {
        this.hasMaxim = hasMaxim;
    }

    public double getMaximumAmount() {
        return maximumAmount;
    }

    public void setMaximumAmount(double maximumAmount) {
        this.maximumAmount = maximumAmount;
    }
}

/*
 * A tax group of a country, with a code, a description and a single flat tax rate. Unlike States,
 * it keeps no dated rates, so the rate holds for any date until it is set again.
 */
package obvatia.bl.billing;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Country;

/**
 * A tax group of a country, known by its code, with its tax rate.
 */
public class TaxGroup extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private String code;
    private String description;
    /**
     * Stored as given with no range check; 0 until set.
     */
    private double taxRate;
    private Country country;

    public TaxGroup() {
    }

    public TaxGroup(long id) {
        super(id);
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public double getTaxRate() {
        return taxRate;
    }

    public void setTaxRate(double taxRate) {
        this.taxRate = taxRate;
    }

    public Country getCountry() {
        return country;
    }

    public void setCountry(Country country) {
        this.country = country;
    }
}

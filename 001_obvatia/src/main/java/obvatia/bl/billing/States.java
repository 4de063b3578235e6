/*
 * A state of a country, holding its code and name, its tax group and the dated tax rates it
 * levies. Its one derived value, the active rate for a tax type on a date, comes from
 * TaxRate.getActiveValue over the rates list.
 */
package obvatia.bl.billing;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Country;

import java.sql.Date;
import java.util.ArrayList;

/**
 * A state of a country, with the tax it levies.
 */
public class States extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private String code;
    private String name;
    private Country country;
    private TaxGroup taxGroup;
    private ArrayList<TaxRate> taxRates;

    public States() {
    }

    public States(long id) {
        super(id);
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Country getCountry() {
        return country;
    }

    public void setCountry(Country country) {
        this.country = country;
    }

    public TaxGroup getTaxGroup() {
        return taxGroup;
    }

    public void setTaxGroup(TaxGroup taxGroup) {
        this.taxGroup = taxGroup;
    }

    public ArrayList<TaxRate> getTaxRates() {
        return taxRates;
    }

    public void setTaxRates(ArrayList<TaxRate> taxRates) {
        this.taxRates = taxRates;
    }

    /** The rate of the tax type on the date. */
    public double getActiveTaxRateValue(int taxType, Date date) {
        // Picks the rate of that type with the latest start date on or before the date. For
        // example, rates of 6 from day 10 and 7 from day 20 give 6 on day 15 and 7 on day 25;
        // before day 10, or with a null list, the result is 0. A null date, or a rate of that type
        // with no start date, makes Date.after throw.
        return TaxRate.getActiveValue(taxRates, taxType, date);
    }
}

/*
 * Holds one city or county tax authority: its code or name, its display name, a short
 * city-or-county value, its tax group and its dated tax rates. It is a persistent object, built
 * empty or from a known ID. The rate in force for a tax type on a date is looked up by handing the
 * stored rate list to TaxRate.
 */
package obvatia.bl.billing;

import obvatia.bl.PersistentObject;

import java.sql.Date;
import java.util.ArrayList;

/**
 * A city or county tax authority, with the tax it levies.
 */
public class CityCounty extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private String taxAuthorityCodeOrName;
    private String name;
    private short cityOrCounty;
    private TaxGroup taxGroup;
    /**
     * This has no initial value, so it stays null until setTaxRates is called; the lookup below
     * reads whatever list is set here.
     */
    private ArrayList<TaxRate> taxRates;

    public CityCounty() {
    }

    public CityCounty(long id) {
        super(id);
    }

    public String getTaxAuthorityCodeOrName() {
        return taxAuthorityCodeOrName;
    }

    public void setTaxAuthorityCodeOrName(String taxAuthorityCodeOrName) {
        this.taxAuthorityCodeOrName = taxAuthorityCodeOrName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public short getCityOrCounty() {
        return cityOrCounty;
    }

    public void setCityOrCounty(short cityOrCounty) {
        this.cityOrCounty = cityOrCounty;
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
        // The list goes to TaxRate as it stands, so the answer depends only on the rates set on
        // this object.
        return TaxRate.getActiveValue(taxRates, taxType, date);
    }
}

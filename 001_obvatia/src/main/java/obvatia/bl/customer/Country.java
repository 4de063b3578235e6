/*
 * A country with its code, description, default currency and a flag for whether it defines taxes.
 * The tax data sits in States and TaxGroup, which point back to the country.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/**
 * A country, by its code; in the country that defines the taxes, taxes are kept by country.
 */
public class Country extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private String code;
    /**
     * False until set; this class only stores the flag and applies no tax rule of its own.
     */
    private boolean defineTax;
    /**
     * Null until set, so readers must handle a country with no default currency.
     */
    private Currency defaultCurrency;
    private String description;

    public Country() {
    }

    public Country(long id) {
        super(id);
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public boolean isDefineTax() {
        return defineTax;
    }

    public void setDefineTax(boolean defineTax) {
        this.defineTax = defineTax;
    }

    public Currency getDefaultCurrency() {
        return defaultCurrency;
    }

    public void setDefaultCurrency(Currency defaultCurrency) {
        this.defaultCurrency = defaultCurrency;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}

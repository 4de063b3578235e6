package obvatia.dal.customer;

import obvatia.bl.customer.Country;
import obvatia.exceptions.ServerArchipelException;

/**
 * The persistence of countries.
 */
public interface IPDCountry {

    /** The country that defines the taxes, or <code>null</code> when none does. */
    Country getTaxableCountry() throws ServerArchipelException;

    /** The country when it defines its taxes; else the taxable country when <code>orTaxable</code>, or <code>null</code>. */
    Country getTaxableCountry(long countryID, boolean orTaxable) throws ServerArchipelException;

    void loadInfo(Country po) throws ServerArchipelException;
}

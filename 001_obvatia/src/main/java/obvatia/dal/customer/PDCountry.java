package obvatia.dal.customer;

import obvatia.bl.customer.Country;
import obvatia.dal.TablePersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>Country</code> persistent object class.
 */
@Repository
public final class PDCountry extends TablePersistenceDelegate<Country> implements IPDCountry {

    public PDCountry() {
        super("COUNTRY",
                "CODE", "code",
                "DEFINETAX", "defineTax",
                "DEFAULTCURRENCY_ID", "defaultCurrency",
                "DESCRIPTION", "description");
    }

    /**
     * The country that defines the taxes, or <code>null</code> when none does.
     */
    @Override
    public Country getTaxableCountry() throws ServerArchipelException {
        ArrayList<Country> countries = loadWhere("DEFINETAX = 'Y' order by COUNTRY_ID");
        return countries.isEmpty() ? null : countries.get(0);
    }

    /**
     * The country when it defines its taxes; else the country that defines the taxes when <code>orTaxable</code>,
     * or <code>null</code>.
     */
    @Override
    public Country getTaxableCountry(long countryID, boolean orTaxable) throws ServerArchipelException {
        ArrayList<Country> countries = loadWhere("DEFINETAX = 'Y' and COUNTRY_ID = ?", countryID);
        return countries.isEmpty() ? (orTaxable ? getTaxableCountry() : null) : countries.get(0);
    }
}

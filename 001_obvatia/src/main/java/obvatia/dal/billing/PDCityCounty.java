/*
 * Persists city and county tax authorities, whose details are their tax rates.
 */
package obvatia.dal.billing;

import obvatia.bl.billing.CityCounty;
import obvatia.dal.TablePersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>CityCounty</code> persistent object class.
 */
@Repository
public final class PDCityCounty extends TablePersistenceDelegate<CityCounty> implements IPDCityCounty {

    /**
     * Supplies, through loadTaxRates, the rates that loadDetails sets.
     */
    private PDStates pdStates;

    public PDCityCounty() {
        super("CITYCOUNTY",
                "TAXAUTHORITYCODEORNAME", "taxAuthorityCodeOrName",
                "NAME", "name",
                "CITYORCOUNTY", "cityOrCounty",
                "TAXGROUP_ID", "taxGroup");
    }

    @Override
    public void loadDetails(CityCounty po) throws ServerArchipelException {
        // Selects the rates on the CITYCOUNTY_ID column by this object's ID and sets them on po.
        po.setTaxRates(pdStates.loadTaxRates("CITYCOUNTY_ID", po.getID()));
    }
}

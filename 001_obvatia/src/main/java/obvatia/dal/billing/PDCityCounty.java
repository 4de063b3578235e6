package obvatia.dal.billing;

import obvatia.bl.billing.CityCounty;
import obvatia.bl.billing.TaxRate;
import obvatia.dal.TablePersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>CityCounty</code> persistent object class.
 */
@Repository
public final class PDCityCounty extends TablePersistenceDelegate<CityCounty> implements IPDCityCounty {

    public PDCityCounty() {
        super("CITYCOUNTY",
                "TAXAUTHORITYCODEORNAME", "taxAuthorityCodeOrName",
                "NAME", "name",
                "CITYORCOUNTY", "cityOrCounty",
                "TAXGROUP_ID", "taxGroup");
    }

    @Override
    public void loadDetails(CityCounty po) throws ServerArchipelException {
        ArrayList<TaxRate> rates = new ArrayList<>();
        for (Object[] row : queryRows("select TAXTYPE, STARTDATE, RATE from TAXRATE where CITYCOUNTY_ID = ? order by STARTDATE", po.getID())) {
            TaxRate rate = new TaxRate();
            rate.setTaxType(((Number) row[0]).intValue());
            rate.setStartDate(new Date(((java.util.Date) row[1]).getTime()));
            rate.setRate(((Number) row[2]).doubleValue());
            rates.add(rate);
        }
        po.setTaxRates(rates);
    }
}

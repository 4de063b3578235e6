package obvatia.dal.billing;

import obvatia.bl.billing.States;
import obvatia.bl.billing.TaxRate;
import obvatia.dal.TablePersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>States</code> persistent object class.
 */
@Repository
public final class PDStates extends TablePersistenceDelegate<States> implements IPDStates {

    public PDStates() {
        super("STATES",
                "CODE", "code",
                "NAME", "name",
                "COUNTRY_ID", "country",
                "TAXGROUP_ID", "taxGroup");
    }

    @Override
    public void loadDetails(States po) throws ServerArchipelException {
        po.setTaxRates(loadTaxRates("STATES_ID", po.getID()));
    }

    /** The tax rates of the state or tax authority (its ID in the column), by start date. */
    ArrayList<TaxRate> loadTaxRates(String column, long id) throws ServerArchipelException {
        ArrayList<TaxRate> rates = new ArrayList<>();
        for (Object[] row : queryRows("select TAXTYPE, STARTDATE, RATE from TAXRATE where " + column + " = ? order by STARTDATE", id)) {
            TaxRate rate = new TaxRate();
            rate.setTaxType(((Number) row[0]).intValue());
            rate.setStartDate(new Date(((java.util.Date) row[1]).getTime()));
            rate.setRate(((Number) row[2]).doubleValue());
            rates.add(rate);
        }
        return rates;
    }
}

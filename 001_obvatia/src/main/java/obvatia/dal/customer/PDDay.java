package obvatia.dal.customer;

import obvatia.bl.customer.Day;
import obvatia.dal.TablePersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>Day</code> persistent object class.
 */
@Repository
public final class PDDay extends TablePersistenceDelegate<Day> {

    public PDDay() {
        super("DAY",
                "DAYNUMBER", "dayNumber");
    }

    /** Loads the day's codes, one a language. */
    @Override
    public void loadDetails(Day po) throws ServerArchipelException {
        loadDescriptions(po);
    }
}

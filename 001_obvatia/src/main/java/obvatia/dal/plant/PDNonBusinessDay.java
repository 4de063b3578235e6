package obvatia.dal.plant;

import obvatia.bl.plant.NonBusinessDay;
import obvatia.dal.TablePersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>NonBusinessDay</code> persistent object class.
 */
@Repository
public final class PDNonBusinessDay extends TablePersistenceDelegate<NonBusinessDay> {

    public PDNonBusinessDay() {
        super("NONBUSINESSDAY",
                "PLANT_ID", "plant",
                "NONBUSINESSDATE", "nonBusinessDate",
                "DESCRIPTION", "description");
    }

    /** The plant's non-business days on or after the date (all when it is <code>null</code>), by date. */
    public ArrayList<NonBusinessDay> getNonBusinessDays(long plantID, Date from) throws ServerArchipelException {
        return loadWhere("PLANT_ID = ? and (? is null or NONBUSINESSDATE >= ?) order by NONBUSINESSDATE", plantID, from, from);
    }
}

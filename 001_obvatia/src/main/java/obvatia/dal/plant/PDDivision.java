package obvatia.dal.plant;

import obvatia.bl.plant.Division;
import obvatia.dal.TablePersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>Division</code> persistent object class.
 */
@Repository
public final class PDDivision extends TablePersistenceDelegate<Division> {

    public PDDivision() {
        super("DIVISION",
                "CODE", "code");
    }

    /** The object with its descriptions. */
    @Override
    public void loadInfo(Division po) throws ServerArchipelException {
        super.loadInfo(po);
        loadDescriptions(po);
    }
}

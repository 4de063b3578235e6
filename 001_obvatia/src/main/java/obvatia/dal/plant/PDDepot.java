package obvatia.dal.plant;

import obvatia.bl.plant.Depot;
import obvatia.dal.TablePersistenceDelegate;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>Depot</code> persistent object class.
 */
@Repository
public final class PDDepot extends TablePersistenceDelegate<Depot> {

    public PDDepot() {
        super("DEPOT",
                "CODE", "code",
                "DESCRIPTION", "description");
    }
}

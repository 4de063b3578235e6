package obvatia.dal.plant;

import obvatia.bl.plant.Region;
import obvatia.dal.TablePersistenceDelegate;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>Region</code> persistent object class.
 */
@Repository
public final class PDRegion extends TablePersistenceDelegate<Region> {

    public PDRegion() {
        super("REGION",
                "CODE", "code",
                "DESCRIPTION", "description");
    }
}

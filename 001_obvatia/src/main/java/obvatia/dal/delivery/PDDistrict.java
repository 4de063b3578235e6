package obvatia.dal.delivery;

import obvatia.bl.delivery.District;
import obvatia.dal.TablePersistenceDelegate;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>District</code> persistent object class.
 */
@Repository
public final class PDDistrict extends TablePersistenceDelegate<District> {

    public PDDistrict() {
        super("DISTRICT",
                "CODE", "code",
                "DESCRIPTION", "description");
    }
}

package obvatia.dal.plant;

import obvatia.bl.plant.BusinessUnit;
import obvatia.dal.TablePersistenceDelegate;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>BusinessUnit</code> persistent object class.
 */
@Repository
public final class PDBusinessUnit extends TablePersistenceDelegate<BusinessUnit> implements IPDBusinessUnit {

    public PDBusinessUnit() {
        super("BUSINESSUNIT",
                "CODE", "code",
                "DESCRIPTION", "description",
                "PLANT_ID", "plant");
    }
}

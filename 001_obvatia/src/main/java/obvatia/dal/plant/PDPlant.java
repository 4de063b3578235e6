package obvatia.dal.plant;

import obvatia.bl.plant.Plant;
import obvatia.dal.TablePersistenceDelegate;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>Plant</code> persistent object class.
 */
@Repository
public final class PDPlant extends TablePersistenceDelegate<Plant> implements IPDPlant {

    public PDPlant() {
        super("PLANT",
                "CODE", "code",
                "DESCRIPTION", "description",
                "COUNTRY_ID", "country",
                "LANGUAGE_ID", "language");
    }
}

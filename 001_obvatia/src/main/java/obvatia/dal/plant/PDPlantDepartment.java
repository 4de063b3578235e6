package obvatia.dal.plant;

import obvatia.bl.plant.PlantDepartment;
import obvatia.dal.TablePersistenceDelegate;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>PlantDepartment</code> persistent object class.
 */
@Repository
public final class PDPlantDepartment extends TablePersistenceDelegate<PlantDepartment> implements IPDPlantDepartment {

    public PDPlantDepartment() {
        super("PLANTDEPARTMENT",
                "CODE", "code");
    }
}

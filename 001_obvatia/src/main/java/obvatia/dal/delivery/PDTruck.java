package obvatia.dal.delivery;

import obvatia.bl.delivery.Truck;
import obvatia.dal.TablePersistenceDelegate;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>Truck</code> persistent object class.
 */
@Repository
public final class PDTruck extends TablePersistenceDelegate<Truck> implements IPDTruck {

    public PDTruck() {
        super("TRUCK",
                "PLANT_ID", "plant",
                "CODE", "code",
                "DESCRIPTION", "description");
    }
}

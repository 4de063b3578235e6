package obvatia.dal.garment;

import obvatia.bl.garment.RepairType;
import obvatia.dal.TablePersistenceDelegate;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>RepairType</code> persistent object class.
 */
@Repository
public final class PDRepairType extends TablePersistenceDelegate<RepairType> {

    public PDRepairType() {
        super("REPAIRTYPE",
                "CODE", "code",
                "DESCRIPTION", "description");
    }
}

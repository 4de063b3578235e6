package obvatia.dal.garment;

import obvatia.bl.garment.WearerInventoryModification;
import obvatia.dal.TablePersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>WearerInventoryModification</code> persistent object class.
 */
@Repository
public final class PDWearerInventoryModification extends TablePersistenceDelegate<WearerInventoryModification> {

    public PDWearerInventoryModification() {
        super("WEARERINVENTORYMODIFICATION",
                "WEARERINVENTORY_ID", "wearerInventory",
                "SEQUENCENUMBER", "sequenceNumber",
                "DESCRIPTION", "description",
                "LEGACYMODIFICATIONCODE", "legacyModificationCode");
    }

    /** The modifications of the wearer's inventory line by sequence number. */
    ArrayList<WearerInventoryModification> loadModifications(long wearerInventoryID) throws ServerArchipelException {
        return loadWhere("WEARERINVENTORY_ID = ? order by SEQUENCENUMBER", wearerInventoryID);
    }
}

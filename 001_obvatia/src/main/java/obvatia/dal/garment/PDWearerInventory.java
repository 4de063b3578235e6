package obvatia.dal.garment;

import obvatia.bl.garment.WearerInventory;
import obvatia.dal.TablePersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>WearerInventory</code> persistent object class.
 */
@Repository
public final class PDWearerInventory extends TablePersistenceDelegate<WearerInventory> implements IPDWearerInventory {

    public PDWearerInventory() {
        super("WEARERINVENTORY",
                "WEAREREMPLOYMENT_ID", "wearerEmployment",
                "PRODUCT_ID", "product",
                "SIZEDEFINITION_ID", "sizeDefinition",
                "QUANTITY", "quantity");
    }

    @Override
    public ArrayList<WearerInventory> getInfoWearerInventory(long wearerEmploymentID) throws ServerArchipelException {
        return loadWhere("WEAREREMPLOYMENT_ID = ? order by WEARERINVENTORY_ID", wearerEmploymentID);
    }
}

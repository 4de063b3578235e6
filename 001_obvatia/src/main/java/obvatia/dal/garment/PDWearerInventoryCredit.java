/*
 * Maps table WEARERINVENTORYCREDIT, which holds the credited quantities and their dates for a
 * wearer's inventory line, and adds nothing to the generic table persistence.
 */
package obvatia.dal.garment;

import obvatia.bl.garment.WearerInventoryCredit;
import obvatia.dal.TablePersistenceDelegate;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>WearerInventoryCredit</code> persistent object class.
 */
@Repository
public final class PDWearerInventoryCredit extends TablePersistenceDelegate<WearerInventoryCredit> implements IPDWearerInventoryCredit {

    /**
     * Each pair names a column and the property it fills.
     */
    public PDWearerInventoryCredit() {
        super("WEARERINVENTORYCREDIT",
                "WEARERINVENTORY_ID", "wearerInventory",
                "QUANTITY", "quantity",
                "CREDITDATE", "creditDate");
    }
}

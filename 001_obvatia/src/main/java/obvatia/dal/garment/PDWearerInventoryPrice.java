package obvatia.dal.garment;

import obvatia.bl.garment.WearerInventoryPrice;
import obvatia.dal.TablePersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>WearerInventoryPrice</code> persistent object class.
 */
@Repository
public final class PDWearerInventoryPrice extends TablePersistenceDelegate<WearerInventoryPrice> {

    public PDWearerInventoryPrice() {
        super("WEARERINVENTORYPRICE",
                "WEARERINVENTORY_ID", "wearerInventory",
                "STARTDATE", "startDate",
                "PRICE", "price");
    }

    /** The price of the wearer's inventory line on the date: the one that started last before it; <code>null</code> when none. */
    WearerInventoryPrice getActualPrice(long wearerInventoryID, Date date) throws ServerArchipelException {
        ArrayList<WearerInventoryPrice> prices = loadWhere("WEARERINVENTORY_ID = ? and STARTDATE <= ? order by STARTDATE desc", wearerInventoryID, date);
        return prices.isEmpty() ? null : prices.get(0);
    }
}

package obvatia.dal.garment;

import obvatia.bl.garment.StockRoomLocation;
import obvatia.dal.TablePersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>StockRoomLocation</code> persistent object class.
 */
@Repository
public final class PDStockRoomLocation extends TablePersistenceDelegate<StockRoomLocation> implements IPDStockRoomLocation {

    public PDStockRoomLocation() {
        super("STOCKROOMLOCATION",
                "UNIQUEID", "uniqueID",
                "AREACODE", "areaCode",
                "ROWCODE", "rowCode",
                "LOCATIONCODE", "locationCode",
                "PICKINGSEQUENCE", "pickingSequence",
                "DATELASTINVCHECK", "dateLastInvCheck");
    }

    @Override
    public StockRoomLocation getStockRoomLocationByUniqueID(String uniqueID) throws ServerArchipelException {
        ArrayList<StockRoomLocation> locations = loadWhere("UNIQUEID = ?", uniqueID);
        return locations.isEmpty() ? null : locations.get(0);
    }
}

package obvatia.dal.garment;

import obvatia.bl.garment.StockRoom;
import obvatia.bl.product.Supplier;
import obvatia.dal.TablePersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>StockRoom</code> persistent object class.
 */
@Repository
public final class PDStockRoom extends TablePersistenceDelegate<StockRoom> implements IPDStockRoom {

    public PDStockRoom() {
        super("STOCKROOM",
                "CODE", "code",
                "DESCRIPTION", "description",
                "REGISTERPICKINGFORSALESNOTE", "registerPickingForSalesNote",
                "INTERNALSUPPLIER_ID", "internalSupplier",
                "NAME", "name");
    }

    /** The internal supplier of the stockroom with the code; <code>null</code> when the stockroom has none. */
    @Override
    public Supplier getInternalSupplierForStockroomCode(String code) throws ServerArchipelException {
        ArrayList<StockRoom> stockRooms = loadWhere("CODE = ?", code);
        if (stockRooms.isEmpty() || stockRooms.get(0).getInternalSupplier() == null)
            return null;
        Supplier supplier = stockRooms.get(0).getInternalSupplier();
        genericLoadInfo(supplier);
        return supplier;
    }

    /**
     * The IDs, separated by commas, of the stockrooms of the internal supply chain of a stockroom: the other
     * stockrooms that supply as an internal supplier.
     */
    @Override
    public String getInternalSupplyChainStockrooms(long stockRoomID) throws ServerArchipelException {
        StringBuilder ids = new StringBuilder();
        for (StockRoom stockRoom : loadWhere("INTERNALSUPPLIER_ID is not null and STOCKROOM_ID <> ? order by STOCKROOM_ID", stockRoomID))
            ids.append(ids.length() == 0 ? "" : ",").append(stockRoom.getID());
        return ids.toString();
    }
}

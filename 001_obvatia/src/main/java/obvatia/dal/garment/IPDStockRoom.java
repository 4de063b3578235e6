package obvatia.dal.garment;

import obvatia.bl.product.Supplier;
import obvatia.exceptions.ServerArchipelException;
import obvatia.bl.garment.StockRoom;

/**
 * The persistence of stockrooms.
 */
public interface IPDStockRoom {

    /** The internal supplier of the stockroom with the code; <code>null</code> when the stockroom has none. */
    Supplier getInternalSupplierForStockroomCode(String code) throws ServerArchipelException;

    /** The IDs, separated by commas, of the stockrooms of the internal supply chain of the stockroom. */
    String getInternalSupplyChainStockrooms(long stockRoomID) throws ServerArchipelException;

    void loadInfo(StockRoom po) throws ServerArchipelException;
}

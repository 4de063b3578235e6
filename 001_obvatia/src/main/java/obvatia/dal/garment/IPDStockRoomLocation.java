package obvatia.dal.garment;

import obvatia.bl.garment.StockRoomLocation;
import obvatia.exceptions.ServerArchipelException;

/**
 * The persistence of stockroom locations.
 */
public interface IPDStockRoomLocation {

    /** The location with the unique ID of its label, or <code>null</code> when there is none. */
    StockRoomLocation getStockRoomLocationByUniqueID(String uniqueID) throws ServerArchipelException;
}

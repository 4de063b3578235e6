package obvatia.dal.garment;

import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

/**
 * The persistence of the stockrooms that service business units.
 */
public interface IPDStockRoomServicingBU {

    /**
     * The stockrooms (<code>StockRoomServicingBU</code>s, their IDs the stockrooms') that service the business unit,
     * in their order of priority; with the stockrooms' own records when asked.
     */
    ArrayList loadAll(long businessUnitID, boolean withStockRooms) throws ServerArchipelException;
}

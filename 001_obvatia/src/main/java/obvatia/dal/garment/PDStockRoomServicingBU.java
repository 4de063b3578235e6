/*
 * Loads the stockrooms that service a business unit, in order of priority. On request it also
 * reads each stockroom's own data through the stockroom delegate.
 */
package obvatia.dal.garment;

import obvatia.bl.garment.StockRoomServicingBU;
import obvatia.bl.plant.BusinessUnit;
import obvatia.dal.TablePersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * The stockrooms that service business units: the records of table <code>STOCKROOMSERVICINGBU</code>.
 */
@Repository
public final class PDStockRoomServicingBU extends TablePersistenceDelegate<StockRoomServicingBU> implements IPDStockRoomServicingBU {

    /**
     * The stockroom delegate that loadAll uses to fill each record's stockroom fields when asked
     * to.
     */
    private IPDStockRoom pdStockRoom;

    public PDStockRoomServicingBU() {
        super("STOCKROOMSERVICINGBU",
                "BUSINESSUNIT_ID", "businessUnit",
                "PRIORITY", "priority");
    }

    /**
     * Builds each record from just the stockroom ID and priority, with the business unit as an
     * object that carries only its ID. Stockrooms with the same priority are ordered by stockroom
     * ID. When withStockRooms is set, the stockroom fields of each record are loaded with one call
     * per row.
     */
    @Override
    public ArrayList loadAll(long businessUnitID, boolean withStockRooms) throws ServerArchipelException {
        ArrayList<StockRoomServicingBU> stockRooms = new ArrayList<>();
        for (Object[] row : queryRows("select STOCKROOM_ID, PRIORITY from STOCKROOMSERVICINGBU where BUSINESSUNIT_ID = ? order by PRIORITY, STOCKROOM_ID",
                businessUnitID)) {
            StockRoomServicingBU stockRoom = new StockRoomServicingBU(((Number) row[0]).longValue());
            stockRoom.setBusinessUnit(new BusinessUnit(businessUnitID));
            stockRoom.setPriority(((Number) row[1]).intValue());
            if (withStockRooms)
                pdStockRoom.loadInfo(stockRoom);
            stockRooms.add(stockRoom);
        }
        return stockRooms;
    }
}

package obvatia.dal.garment;

import obvatia.bl.MethodObject;
import obvatia.bl.garment.StockRoomServicingBU;
import obvatia.bl.garment.WorkOrder;
import obvatia.bl.garment.WorkOrderLine;
import obvatia.bl.plant.Plant;
import obvatia.dal.DbUtils;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashSet;
import java.util.Set;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Reserves the garments of work order lines on the stock of a product size in a grade (table
 * <code>STOCKRESERVATIONPERGRADE</code>) of the stockrooms of a plant: what is free in stock is reserved, the rest
 * goes on back order.
 */
@Service
@Scope("prototype")
public class ReserveProductSizeGradeOnStock implements MethodObject {

    private IPDStockRoomServicingBU pdStockRoomServicingBU;

    private IPDWorkOrderLine pdWorkOrderLine;

    private final Set<Long> stockRoomIDs = new HashSet<>();

    /** Reserves on the stockrooms that service the business units of the plant. */
    public void initialize(Plant plant) throws ServerArchipelException {
        stockRoomIDs.clear();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement("select BUSINESSUNIT_ID from BUSINESSUNIT where PLANT_ID = ?");
            stmt.setLong(1, plant.getID());
            rs = stmt.executeQuery();
            while (rs.next())
                for (Object stockRoom : pdStockRoomServicingBU.loadAll(rs.getLong(1), false))
                    stockRoomIDs.add(((StockRoomServicingBU) stockRoom).getID());
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
    }

    /**
     * Reserves the line's ordered quantity on the stock of its product size in its requested grade in the work
     * order's processing stockroom, when that is a stockroom of the plant: as much as is free (in stock and not
     * reserved), the rest on back order. The quantity reserved is kept with the line.
     */
    public void makeWorkOrderLineReservation(WorkOrderLine wol, WorkOrder wo) throws ServerArchipelException {
        if (wo.getProcessingStockRoom() == null || !stockRoomIDs.contains(wo.getProcessingStockRoom().getID()) || wol.getRequestedGrade() == null)
            return;
        String stock = " from STOCKRESERVATIONPERGRADE where STOCKROOM_ID = ? and QUALITYGRADE_ID = ? and PRODUCTSIZE_ID = "
                + "(select PRODUCTSIZE_ID from PRODUCTSIZE where PRODUCT_ID = ? and SIZEDEFINITION_ID = ?)";
        Object[] key = { wo.getProcessingStockRoom().getID(), wol.getRequestedGrade().getID(), wol.getProduct().getID(), wol.getSizeDefinition().getID() };
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement("select QUANTITYINSTOCK - QUANTITYRESERVED" + stock + " for update");
            bind(stmt, 1, key);
            rs = stmt.executeQuery();
            int free = rs.next() ? Math.max(0, rs.getInt(1)) : 0;
            DbUtils.close(rs, stmt);
            int reserved = Math.min(free, wol.getQuantityOrdered());
            stmt = Transaction.getConnection().prepareStatement("update STOCKRESERVATIONPERGRADE set QUANTITYRESERVED = QUANTITYRESERVED + ?, "
                    + "QUANTITYBACKORDER = QUANTITYBACKORDER + ?" + stock.substring(stock.indexOf(" where")));
            stmt.setInt(1, reserved);
            stmt.setInt(2, wol.getQuantityOrdered() - reserved);
            bind(stmt, 3, key);
            stmt.executeUpdate();
            wol.setQuantityReserved(reserved);
            pdWorkOrderLine.store(wol);
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
    }

    private static void bind(PreparedStatement stmt, int index, Object[] values) throws Exception {
        for (Object value : values)
            stmt.setObject(index++, value);
    }
}

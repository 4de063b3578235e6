/*
 * Exposes stockroom queries as a Spring service. Each method forwards to one of two persistence
 * objects, IPDStockRoom or IPDStockReservationPerGrade, and returns its result unchanged, so the
 * transaction setting on the class covers the query.
 */
package obvatia.bl.garment;

import obvatia.bl.GenericManager;
import obvatia.bl.product.Supplier;
import obvatia.dal.AbsTransactional;
import obvatia.dal.garment.IPDStockReservationPerGrade;
import obvatia.dal.garment.IPDStockRoom;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.util.ArrayList;

import org.springframework.stereotype.Service;

/**
 * The server's manager of stockrooms and their stock. Its calls run in a transaction that is committed when they return.
 */
@Service
@AbsTransactional(doCommit = true)
public class StockRoomMgr extends GenericManager implements IStockRoomMgr {

    private IPDStockRoom pdStockRoom;

    private IPDStockReservationPerGrade pdStockReservationPerGrade;

    public Supplier getInternalSupplierForStockroomCode(String code) throws ServerArchipelException {
        return pdStockRoom.getInternalSupplierForStockroomCode(code);
    }

    /**
     * Passes on only the stock row's stockroom ID, so a row whose stockroom is null fails with a
     * NullPointerException before any query runs.
     */
    public String getInternalSupplyChainStockroomsAsString(StockReservationPerGrade srg) throws ServerArchipelException {
        return pdStockRoom.getInternalSupplyChainStockrooms(srg.getStockRoom().getID());
    }

    /**
     * Hands the SelectionCriteria on as given and returns the persistence call's list of DTOs.
     */
    public ArrayList<DTOStockReservationPerGradeForProductsInStock> getProductsInStock(SelectionCriteria sc) throws ServerArchipelException {
        return pdStockReservationPerGrade.getProductsInStock(sc);
    }
}

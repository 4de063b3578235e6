package obvatia.bl.garment;

import obvatia.bl.PersistentObject;
import obvatia.bl.product.Supplier;
import obvatia.dal.AbsTransactional;
import obvatia.dal.PersistenceDelegate;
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
public class StockRoomMgr implements IStockRoomMgr {

    private IPDStockRoom pdStockRoom;

    private IPDStockReservationPerGrade pdStockReservationPerGrade;

    public Supplier getInternalSupplierForStockroomCode(String code) throws ServerArchipelException {
        return pdStockRoom.getInternalSupplierForStockroomCode(code);
    }

    public String getInternalSupplyChainStockroomsAsString(StockReservationPerGrade srg) throws ServerArchipelException {
        return pdStockRoom.getInternalSupplyChainStockrooms(srg.getStockRoom().getID());
    }

    public ArrayList<DTOStockReservationPerGradeForProductsInStock> getProductsInStock(SelectionCriteria sc) throws ServerArchipelException {
        return pdStockReservationPerGrade.getProductsInStock(sc);
    }


    public <T extends PersistentObject> T genericLoad(long id, Class<T> businessClass) throws ServerArchipelException {
        return PersistenceDelegate.<T>getDelegate(businessClass).loadByID(id);
    }

    public <T extends PersistentObject> ArrayList<T> genericGetAll(SelectionCriteria sc, Class<T> businessClass) throws ServerArchipelException {
        return PersistenceDelegate.<T>getDelegate(businessClass).getCollection(sc);
    }

    public <T extends PersistentObject> T genericStore(T po) throws ServerArchipelException {
        PersistenceDelegate<T> pd = PersistenceDelegate.getDelegate(po.getClass());
        if (po.getID() == 0)
            pd.create(po);
        else
            pd.store(po);
        return po;
    }

    public void genericDelete(long id, Class<? extends PersistentObject> businessClass) throws ServerArchipelException {
        PersistenceDelegate.getDelegate(businessClass).remove(id);
    }
}

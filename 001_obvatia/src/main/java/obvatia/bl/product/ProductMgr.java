package obvatia.bl.product;

import obvatia.bl.PersistentObject;
import obvatia.dal.AbsTransactional;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.product.IPDAggSupplierProductSize;
import obvatia.dto.product.DTOSupplierPerProductSizes;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSUtil;
import obvatia.util.SelectionCriteria;

import java.util.ArrayList;

import org.springframework.stereotype.Service;

/**
 * The server's manager of products and the products of suppliers. Its calls run in a transaction that is committed when they return.
 */
@Service
@AbsTransactional(doCommit = true)
public class ProductMgr implements IProductMgr {

    private IPDAggSupplierProductSize pdAggSupplierProductSize;

    public ArrayList<DTOSupplierPerProductSizes> getAllAggSupplierProductsForProductSize(long productID, long productSizeID, long date, boolean onlyActive, boolean validAtDateOnly) throws ServerArchipelException {
        return pdAggSupplierProductSize.getAllAggSupplierProductsForProductSize(productID, productSizeID, ABSUtil.fromLongToDate(date), onlyActive, validAtDateOnly);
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

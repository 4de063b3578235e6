package obvatia.bl.garment;

import obvatia.bl.GenericManager;
import obvatia.bl.PersistentObject;
import obvatia.bl.scan.UniqueItemScanInfo;
import obvatia.dal.AbsTransactional;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.garment.IPDFlag;
import obvatia.dal.scan.IPDUniqueItemNonPool;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.util.ArrayList;

import org.springframework.stereotype.Service;

/**
 * The server's manager of garments. Its calls run in a transaction that is committed when they return.
 */
@Service
@AbsTransactional(doCommit = true, throwToCaller = ServerArchipelException.class)
public class GarmentMgr implements IGarmentMgr {

    private IPDFlag pdFlag;

    private IPDUniqueItemNonPool pdUniqueItemNonPool;

    public ArrayList<Flag> getAllSelectableFlagsForDialog(short flagType, String dialog, boolean onlyActive, boolean automatic) throws ServerArchipelException {
        return pdFlag.getSelectableFlagsForDialog(flagType, dialog, onlyActive, automatic);
    }

    public void addFlagToUniqueItem(String idCode, long flagID) throws ServerArchipelException {
        UniqueItemScanInfo item = pdUniqueItemNonPool.getUniqueItemScanInfo(idCode);
        if (item == null)
            throw new ServerArchipelException("No unique item has the tag " + idCode, idCode);
        pdFlag.addFlagToUniqueItem(item.getId(), flagID);
    }

    public <T extends PersistentObject> T genericLoad(long id, Class<T> businessClass) throws ServerArchipelException {
        return PersistenceDelegate.<T>getDelegate(businessClass).loadByID(id);
    }

    public <T extends PersistentObject> ArrayList<T> genericGetAll(SelectionCriteria sc, Class<T> businessClass) throws ServerArchipelException {
        return PersistenceDelegate.<T>getDelegate(businessClass).getCollection(sc);
    }

    public <T extends PersistentObject> T genericStore(T po) throws ServerArchipelException {
        return GenericManager.save(po);
    }

    public void genericDelete(long id, Class<? extends PersistentObject> businessClass) throws ServerArchipelException {
        PersistenceDelegate.getDelegate(businessClass).remove(id);
    }
}

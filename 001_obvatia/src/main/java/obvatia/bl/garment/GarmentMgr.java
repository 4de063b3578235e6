package obvatia.bl.garment;

import obvatia.bl.scan.UniqueItemScanInfo;
import obvatia.dal.AbsTransactional;
import obvatia.dal.garment.IPDFlag;
import obvatia.dal.scan.IPDUniqueItemNonPool;
import obvatia.exceptions.ServerArchipelException;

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
}

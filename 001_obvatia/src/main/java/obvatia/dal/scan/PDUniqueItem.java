package obvatia.dal.scan;

import obvatia.bl.session.AppServer;
import obvatia.dal.DTOQuery;
import obvatia.dto.pa.PABundleProductDTO;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Timestamp;
import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * Reads and records the scans of unique items (table <code>UNIQUEITEM</code>).
 */
@Repository
public final class PDUniqueItem implements IPDUniqueItem {

    @Override
    public boolean recordScan(String idCode, long transactionTypeID, Long workstationID, Timestamp scanTimestamp) throws ServerArchipelException {
        return DTOQuery.update(" update UNIQUEITEM set LASTTRANSACTIONTYPE_ID = ?, LASTWORKSTATION_ID = ?, LASTSCANTIMESTAMP = ?, SYSTEMUSER_ID = ?, "
                + " TIMESTAMP = ? where IDCODE = ? ", transactionTypeID > 0 ? transactionTypeID : null, workstationID, scanTimestamp,
                AppServer.getCurrentSysUserID(), new Timestamp(System.currentTimeMillis()), idCode) > 0;
    }

    @Override
    public long getProductID(String idCode) throws ServerArchipelException {
        return DTOQuery.number(" select PRODUCT_ID from UNIQUEITEM where IDCODE = ? ", -1, idCode);
    }

    @Override
    public List<PABundleProductDTO> getBundleProducts(String bundleCode) throws ServerArchipelException {
        return DTOQuery.list(PABundleProductDTO.class, " select PRODUCT_ID, count(*) from UNIQUEITEM where BUNDLECODE = ? group by PRODUCT_ID "
                + " order by PRODUCT_ID ", bundleCode);
    }
}

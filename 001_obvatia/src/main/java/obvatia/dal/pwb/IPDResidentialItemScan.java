package obvatia.dal.pwb;

import obvatia.bl.pwb.ResidentialItemScan;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Timestamp;

/**
 * The persistence of the scans of the items of clients. A business unit has one scan of an item at a time.
 */
public interface IPDResidentialItemScan {

    /** Inserts the scan; a <code>UniqueConstrainedException</code> when the item has a scan at that time already. */
    long create(ResidentialItemScan po) throws ServerArchipelException;

    /**
     * Updates a scan already created; only create documents the UniqueConstrainedException for a
     * second scan of the item at the same time.
     */
    void store(ResidentialItemScan po) throws ServerArchipelException;

    /** The ID of the business unit's scan of the item (its primary ID) at the time; -1 when there is none. */
    long getResidentialItemScanDate(long businessUnitID, String primaryID, Timestamp scanTimestamp) throws ServerArchipelException;
}

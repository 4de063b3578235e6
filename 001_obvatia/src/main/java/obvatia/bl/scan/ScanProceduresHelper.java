package obvatia.bl.scan;

import obvatia.bl.applicationaccess.Workstation;
import obvatia.dal.scan.IPDUniqueItem;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Timestamp;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Records the scans of unique items made at a workstation (or, without one, by a device that has none), in the
 * caller's transaction.
 */
@Service
@Scope("prototype")
public class ScanProceduresHelper {

    private IPDUniqueItem pdUniqueItem;

    private Workstation workstation;

    /** Scans are recorded as made at the workstation; <code>null</code>: at none. */
    public void initialize(Workstation workstation) {
        this.workstation = workstation;
    }

    /**
     * Records the scan of the item with the ID code for the transaction (type; none when not positive) at the
     * time. Whether the item is known.
     */
    public boolean processScan(String idCode, long transactionTypeID, Timestamp scanTimestamp) throws ServerArchipelException {
        return pdUniqueItem.recordScan(idCode, transactionTypeID, workstation == null ? null : workstation.getID(), scanTimestamp);
    }
}

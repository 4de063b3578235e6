/*
 * Provides a Spring service bean through which the tests work on CGP batches inside transactions.
 * The class-level `@AbsTransactional(doCommit = true)` makes each public call commit. One method
 * overrides that annotation and another throws after writing, so the tests can check rollback.
 * `newBatch` builds every batch from the same fixed soil user, weight and current time. A clean
 * side is added only when a clean timestamp is given.
 */
package obvatia.dal.scan;

import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.applicationaccess.Workstation;
import obvatia.bl.scan.CGPBatch;
import obvatia.dal.AbsTransactional;
import obvatia.dal.Transaction;

import java.sql.PreparedStatement;
import java.sql.Timestamp;
import java.util.ArrayList;

import org.springframework.stereotype.Service;

/**
 * A transactional bean of the tests, as the server's managers are: it works on CGP batches through the
 * server's persistence delegate.
 */
@Service
@AbsTransactional(doCommit = true)
public class CGPBatchWork {

    /**
     * Delegate that every batch method goes through.
     */
    private IPDCGPBatch pdCGPBatch;

    /**
     * Inserts the workstation as a raw row with system user 0 and the database's `sysdate`. It
     * returns the given ID unchanged, so the batches created later can refer to it.
     */
    public long createWorkstation(long id, String code) throws Exception {
        try (PreparedStatement stmt = Transaction.getConnection().prepareStatement(
                "insert into WORKSTATION (WORKSTATION_ID, CODE, SYSTEMUSER_ID, TIMESTAMP) values (?, ?, 0, sysdate)")) {
            stmt.setLong(1, id);
            stmt.setString(2, code);
            stmt.executeUpdate();
        }
        return id;
    }

    /**
     * With a null `cleanTimestamp` the batch gets only its soil side; the delegate's `create`
     * gives the batch its ID.
     */
    public CGPBatch create(int batchNumber, long workstationID, Timestamp cleanTimestamp) throws Exception {
        CGPBatch batch = newBatch(batchNumber, workstationID, cleanTimestamp);
        pdCGPBatch.create(batch);
        return batch;
    }

    public void store(CGPBatch batch) throws Exception {
        pdCGPBatch.store(batch);
    }

    public CGPBatch load(long id) throws Exception {
        CGPBatch batch = new CGPBatch(id);
        pdCGPBatch.load(batch);
        return batch;
    }

    public CGPBatch getLastBatch(long workstationID) throws Exception {
        return pdCGPBatch.getLastBatch(workstationID);
    }

    /**
     * Year and week are passed as strings and the region as a number, straight to the delegate.
     */
    public String highestSequenceNumber(String year, String week, int region) throws Exception {
        return pdCGPBatch.determineHighestCGPBatchSequenceNumber(year, week, region);
    }

    /**
     * A null criteria asks the delegate for every batch.
     */
    public ArrayList<CGPBatch> all() throws Exception {
        return pdCGPBatch.getCollection(null);
    }

    /** Creates a batch, then fails. */
    public void createAndFail(int batchNumber, long workstationID) throws Exception {
        // The create is done before the throw, so the tests can see whether the transaction undoes
        // it. The test expects the caller to receive a `ServerArchipelException`.
        pdCGPBatch.create(newBatch(batchNumber, workstationID, null));
        throw new IllegalStateException("failed after the create");
    }

    /** Creates a batch in a transaction that is not committed. */
    @AbsTransactional
    public void createWithoutCommit(int batchNumber, long workstationID) throws Exception {
        pdCGPBatch.create(newBatch(batchNumber, workstationID, null));
    }

    /**
     * The clean workstation is the same as the soil workstation, and the clean user is fixed at 1,
     * like the soil user.
     */
    private static CGPBatch newBatch(int batchNumber, long workstationID, Timestamp cleanTimestamp) {
        CGPBatch batch = new CGPBatch();
        batch.setBatchNumber(batchNumber);
        batch.setSoilWorkstation(new Workstation(workstationID));
        batch.setSoilSystemUser(new SysUserProfile(1));
        batch.setSoilTimestamp(new Timestamp(System.currentTimeMillis()));
        batch.setWeight(12.5);
        if (cleanTimestamp != null) {
            batch.setCleanWorkstation(new Workstation(workstationID));
            batch.setCleanSystemUser(new SysUserProfile(1));
            batch.setCleanTimestamp(cleanTimestamp);
        }
        return batch;
    }
}

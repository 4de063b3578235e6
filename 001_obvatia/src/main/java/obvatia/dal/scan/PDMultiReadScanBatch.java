package obvatia.dal.scan;

import obvatia.bl.scan.MultiReadScanBatch;
import obvatia.bl.session.AppServer;
import obvatia.dal.TablePersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>MultiReadScanBatch</code> persistent object class
 * and of the tags read in a batch (table <code>MULTIREADSCANBATCHCONTENT</code>).
 */
@Repository
public final class PDMultiReadScanBatch extends TablePersistenceDelegate<MultiReadScanBatch> implements IPDMultiReadScanBatch {

    /** Status of a tag read and not processed yet. */
    public static final int CONTENT_READ = 0;

    /** Status of a tag processed. */
    public static final int CONTENT_PROCESSED = 1;

    /** Status of a tag rejected for the reason in the content's <code>EXCEPTIONREASON</code>. */
    public static final int CONTENT_REJECTED = -1;

    /** The reason of a rejected tag that is no unique item's. */
    public static final String REASON_UNKNOWN_TAG = "UNKNOWNTAG";

    private static final String OF_SUBBATCH = " where MULTIREADSCANBATCH_ID = ? and SUBBATCH = ? and STATUS = " + CONTENT_READ;

    public PDMultiReadScanBatch() {
        super("MULTIREADSCANBATCH",
                "WORKSTATION_ID", "workstation",
                "TRANSACTIONTYPE_ID", "transactionType");
    }

    /**
     * Deletes the tags read in the batch.
     */
    @Override
    protected void actionsBeforeRemovePO(long id) throws ServerArchipelException {
        execute(" delete from MULTIREADSCANBATCHCONTENT where MULTIREADSCANBATCH_ID = ? ", id);
    }

    public void createContent(long batchID, int subBatch, String idCode, boolean containerTag) throws ServerArchipelException {
        try {
            long contentID = getTableNextID(Transaction.getConnection(), "MULTIREADSCANBATCHCONTENT");
            execute(" insert into MULTIREADSCANBATCHCONTENT (MULTIREADSCANBATCHCONTENT_ID, MULTIREADSCANBATCH_ID, SUBBATCH, IDCODE, "
                    + " CONTAINERTAG, STATUS, SYSTEMUSER_ID, TIMESTAMP) values ( " + getParams(8) + " )", contentID, batchID, subBatch,
                    idCode, containerTag ? "Y" : "N", CONTENT_READ, AppServer.getCurrentSysUserID(), new Timestamp(System.currentTimeMillis()));
        } catch (SQLException e) {
            ExceptionHandlerServer.handle(e);
        }
    }

    public int doMultiReadProcedureUnattended(long batchID, int subBatch) throws ServerArchipelException {
        ArrayList<MultiReadScanBatch> batches = loadWhere("MULTIREADSCANBATCH_ID = ?", batchID);
        if (batches.isEmpty())
            return 1;
        MultiReadScanBatch batch = batches.get(0);
        Long workstationID = batch.getWorkstation() == null ? null : batch.getWorkstation().getID();
        Long transactionTypeID = batch.getTransactionType() == null ? null : batch.getTransactionType().getID();
        long sysUserID = AppServer.getCurrentSysUserID();
        Timestamp now = new Timestamp(System.currentTimeMillis());
        execute(" update MULTIREADSCANBATCHCONTENT C set UNIQUEITEM_ID = (select U.UNIQUEITEM_ID from UNIQUEITEM U where U.IDCODE = C.IDCODE) "
                + OF_SUBBATCH + " and CONTAINERTAG = 'N' ", batchID, subBatch);
        execute(" update MULTIREADSCANBATCHCONTENT set STATUS = ?, EXCEPTIONREASON = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? "
                + OF_SUBBATCH + " and CONTAINERTAG = 'N' and UNIQUEITEM_ID is null ", CONTENT_REJECTED, REASON_UNKNOWN_TAG, sysUserID, now, batchID, subBatch);
        execute(" update UNIQUEITEM set LASTTRANSACTIONTYPE_ID = ?, LASTWORKSTATION_ID = ?, LASTSCANTIMESTAMP = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? "
                + " where UNIQUEITEM_ID in (select UNIQUEITEM_ID from MULTIREADSCANBATCHCONTENT " + OF_SUBBATCH + ") ",
                transactionTypeID, workstationID, now, sysUserID, now, batchID, subBatch);
        execute(" update MULTIREADSCANBATCHCONTENT set STATUS = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? " + OF_SUBBATCH, CONTENT_PROCESSED, sysUserID, now,
                batchID, subBatch);
        return 0;
    }
}

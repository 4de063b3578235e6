package obvatia.dal.scan;

import obvatia.bl.scan.MultiReadScanBatch;
import obvatia.bl.scan.MultiReadStackCheckStackContents;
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
        resolveContents(batchID, subBatch);
        execute(" update UNIQUEITEM set LASTTRANSACTIONTYPE_ID = ?, LASTWORKSTATION_ID = ?, LASTSCANTIMESTAMP = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? "
                + " where UNIQUEITEM_ID in (select UNIQUEITEM_ID from MULTIREADSCANBATCHCONTENT " + OF_SUBBATCH + ") ",
                transactionTypeID, workstationID, now, sysUserID, now, batchID, subBatch);
        execute(" update MULTIREADSCANBATCHCONTENT set STATUS = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? " + OF_SUBBATCH, CONTENT_PROCESSED, sysUserID, now,
                batchID, subBatch);
        return 0;
    }

    /**
     * Finds the unique item of each tag of the sub-batch that is not processed yet, and rejects the tags that are no
     * unique item's.
     */
    public void resolveContents(long batchID, int subBatch) throws ServerArchipelException {
        execute(" update MULTIREADSCANBATCHCONTENT C set UNIQUEITEM_ID = (select U.UNIQUEITEM_ID from UNIQUEITEM U where U.IDCODE = C.IDCODE) "
                + OF_SUBBATCH + " and CONTAINERTAG = 'N' ", batchID, subBatch);
        execute(" update MULTIREADSCANBATCHCONTENT set STATUS = ?, EXCEPTIONREASON = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? "
                + OF_SUBBATCH + " and CONTAINERTAG = 'N' and UNIQUEITEM_ID is null ", CONTENT_REJECTED, REASON_UNKNOWN_TAG,
                AppServer.getCurrentSysUserID(), new Timestamp(System.currentTimeMillis()), batchID, subBatch);
    }

    /**
     * The unique items of the tags of the batch not rejected, counted by customer, product and size.
     */
    public ArrayList<MultiReadStackCheckStackContents> getStackContents(long batchID) throws ServerArchipelException {
        return stackContents(" group by C.CUSTOMERNUMBER, C.NAME, P.PRODUCT_ID, P.CODE, S.CODE order by 1, 3, 5 ", " '' ", batchID);
    }

    /**
     * The unique items of the tags of the batch not rejected, a line (of quantity 1) an item.
     */
    public ArrayList<MultiReadStackCheckStackContents> getStackItems(long batchID, ArrayList<String> tags) throws ServerArchipelException {
        ArrayList<Object> values = new ArrayList<>(tags);
        values.add(0, batchID);
        return stackContents(" and U.IDCODE in (" + (tags.isEmpty() ? "null" : getParams(tags.size())) + ") group by C.CUSTOMERNUMBER, C.NAME, "
                + " P.PRODUCT_ID, P.CODE, S.CODE, U.IDCODE order by 1, 3, 5, 7 ", " U.IDCODE ", values.toArray());
    }

    private ArrayList<MultiReadStackCheckStackContents> stackContents(String groupBy, String idCode, Object... values) throws ServerArchipelException {
        ArrayList<MultiReadStackCheckStackContents> contents = new ArrayList<>();
        for (Object[] row : queryRows(" select C.CUSTOMERNUMBER, C.NAME, P.CODE, (select min(D.DESCRIPTION) from PRODUCT_DESC D where D.PRODUCT_ID = P.PRODUCT_ID), "
                + " S.CODE, count(distinct U.UNIQUEITEM_ID), " + idCode + " from MULTIREADSCANBATCHCONTENT MC join UNIQUEITEM U on U.UNIQUEITEM_ID = MC.UNIQUEITEM_ID "
                + " left join CUSTOMER C on C.CUSTOMER_ID = U.RELATEDCUSTOMER_ID left join PRODUCT P on P.PRODUCT_ID = U.PRODUCT_ID "
                + " left join SIZEDEFINITION S on S.SIZEDEFINITION_ID = U.SIZEDEFINITION_ID where MC.MULTIREADSCANBATCH_ID = ? and MC.STATUS <> "
                + CONTENT_REJECTED + groupBy, values)) {
            MultiReadStackCheckStackContents c = new MultiReadStackCheckStackContents();
            c.setCustomerNumber(row[0] == null ? 0 : ((Number) row[0]).intValue());
            c.setCustomerName((String) row[1]);
            c.setProductCode((String) row[2]);
            c.setProductDescription((String) row[3]);
            c.setSizeCode((String) row[4]);
            c.setQuantity(((Number) row[5]).intValue());
            c.setIdCode((String) row[6]);
            contents.add(c);
        }
        return contents;
    }

    /**
     * The rejected tags of the batch, counted by the reason they were rejected for.
     */
    public ArrayList<Object[]> countRejectedContents(long batchID) throws ServerArchipelException {
        return queryRows(" select EXCEPTIONREASON, count(*) from MULTIREADSCANBATCHCONTENT where MULTIREADSCANBATCH_ID = ? and STATUS = "
                + CONTENT_REJECTED + " group by EXCEPTIONREASON order by 1 ", batchID);
    }

    /**
     * The sub-batches of the batch with tags not processed yet.
     */
    public ArrayList<Integer> getOpenSubBatches(long batchID) throws ServerArchipelException {
        ArrayList<Integer> subBatches = new ArrayList<>();
        for (Object[] row : queryRows(" select distinct SUBBATCH from MULTIREADSCANBATCHCONTENT where MULTIREADSCANBATCH_ID = ? and STATUS = "
                + CONTENT_READ + " order by 1 ", batchID))
            subBatches.add(((Number) row[0]).intValue());
        return subBatches;
    }
}

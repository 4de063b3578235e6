package obvatia.dal.scan;

import obvatia.bl.applicationaccess.Workstation;
import obvatia.bl.scan.MultiReadScanBatch;
import obvatia.bl.scan.TransactionType;
import obvatia.bl.session.AppServer;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>MultiReadScanBatch</code> persistent object class
 * and of the tags read in a batch (table <code>MULTIREADSCANBATCHCONTENT</code>).
 */
@Repository
public final class PDMultiReadScanBatch extends PersistenceDelegate<MultiReadScanBatch> implements IPDMultiReadScanBatch {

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
        TABLENAME = "MULTIREADSCANBATCH";
        CREATE = " insert into MULTIREADSCANBATCH (MULTIREADSCANBATCH_ID, WORKSTATION_ID, TRANSACTIONTYPE_ID, SYSTEMUSER_ID, TIMESTAMP) values ( " + getParams(5) + " )";
        STORE = " update MULTIREADSCANBATCH set WORKSTATION_ID = ?, TRANSACTIONTYPE_ID = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where MULTIREADSCANBATCH_ID = ? ";
        REMOVE = " delete from MULTIREADSCANBATCH where MULTIREADSCANBATCH_ID = ? ";
        LOAD = " select MULTIREADSCANBATCH_ID, WORKSTATION_ID, TRANSACTIONTYPE_ID, SYSTEMUSER_ID, TIMESTAMP from MULTIREADSCANBATCH where MULTIREADSCANBATCH_ID = ? ";
    }

    @Override
    public long create(PreparedStatement stmt, MultiReadScanBatch po, long sysUserID) throws Exception {
        po.setID(getTableNextID(Transaction.getConnection(), TABLENAME));
        stmt.setLong(1, po.getID());
        bind(stmt, 2, po, sysUserID);
        stmt.executeUpdate();
        return po.getID();
    }

    @Override
    public void store(PreparedStatement stmt, MultiReadScanBatch po, long sysUserID) throws Exception {
        bind(stmt, 1, po, sysUserID);
        stmt.setLong(5, po.getID());
        if (stmt.executeUpdate() == 0)
            throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
    }

    private void bind(PreparedStatement stmt, int index, MultiReadScanBatch po, long sysUserID) throws SQLException {
        if (po.getWorkstation() == null)
            stmt.setNull(index, Types.NUMERIC);
        else
            stmt.setLong(index, po.getWorkstation().getID());
        if (po.getTransactionType() == null)
            stmt.setNull(index + 1, Types.NUMERIC);
        else
            stmt.setLong(index + 1, po.getTransactionType().getID());
        stmt.setLong(index + 2, sysUserID);
        stmt.setTimestamp(index + 3, new Timestamp(System.currentTimeMillis()));
    }

    @Override
    public void loadInfo(PreparedStatement stmt, MultiReadScanBatch po) throws Exception {
        ResultSet rs = null;
        try {
            stmt.setLong(1, po.getID());
            rs = stmt.executeQuery();
            if (!rs.next())
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
            long id = rs.getLong(2);
            po.setWorkstation(rs.wasNull() ? null : new Workstation(id));
            id = rs.getLong(3);
            po.setTransactionType(rs.wasNull() ? null : new TransactionType(id));
            po.setSystemUserID(rs.getLong(4));
            po.setTimestamp(rs.getTimestamp(5));
        } finally {
            DbUtils.close(rs);
        }
    }

    @Override
    public void remove(long id) throws ServerArchipelException {
        execute(" delete from MULTIREADSCANBATCHCONTENT where MULTIREADSCANBATCH_ID = ? ", id);
        super.remove(id);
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
        Object workstationID = null;
        Object transactionTypeID = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement(LOAD);
            stmt.setLong(1, batchID);
            rs = stmt.executeQuery();
            if (!rs.next())
                return 1;
            workstationID = rs.getObject(2);
            transactionTypeID = rs.getObject(3);
        } catch (SQLException e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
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

    /**
     * Runs the statement with the values bound in order.
     */
    private static void execute(String sql, Object... values) throws ServerArchipelException {
        PreparedStatement stmt = null;
        try {
            stmt = Transaction.getConnection().prepareStatement(sql);
            for (int i = 0; i < values.length; i++)
                stmt.setObject(i + 1, values[i]);
            stmt.executeUpdate();
        } catch (SQLException e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(stmt);
        }
    }
}

/*
 * Records which application server holds each plant process and when it last renewed that hold.
 * Each row is keyed by the plant process ID. The statements set in the constructor serve
 * PersistenceDelegate's create, store, remove and load. Loads join APPLICATIONSERVER so each
 * object carries the server's name and port. renewAccess refreshes the access time of a server's
 * rows, and getAbandonedFailOverProcesses lists the rows in a cluster whose access time is older
 * than a cutoff.
 */
package obvatia.dal.applicationaccess;

import obvatia.bl.applicationaccess.ApplicationServer;
import obvatia.bl.applicationaccess.FailOverProcess;
import obvatia.dal.DTOQuery;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>FailOverProcess</code> persistent object class.
 * A record's key is the ID of its plant process.
 */
@Repository
public final class PDFailOverProcess extends PersistenceDelegate<FailOverProcess> implements IPDFailOverProcess {

    /**
     * read takes columns 2 to 7 by position. The caller reads the ID in column 1.
     */
    private static final String SELECT = " select F.FAILOVERPROCESS_ID, F.APPLICATIONSERVER_ID, A.SERVERNAME, A.SERVERPORT, F.ACCESSTIMESTAMP, "
            + " F.SYSTEMUSER_ID, F.TIMESTAMP from FAILOVERPROCESS F join APPLICATIONSERVER A on A.APPLICATIONSERVER_ID = F.APPLICATIONSERVER_ID ";

    public PDFailOverProcess() {
        TABLENAME = "FAILOVERPROCESS";
        // No ID is generated for the insert. po must already hold its plant process ID.
        CREATE = " insert into FAILOVERPROCESS (FAILOVERPROCESS_ID, APPLICATIONSERVER_ID, ACCESSTIMESTAMP, SYSTEMUSER_ID, TIMESTAMP) values ( " + getParams(5) + " )";
        STORE = " update FAILOVERPROCESS set APPLICATIONSERVER_ID = ?, ACCESSTIMESTAMP = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where FAILOVERPROCESS_ID = ? ";
        REMOVE = " delete from FAILOVERPROCESS where FAILOVERPROCESS_ID = ? ";
        // loadInfo binds the single ID parameter of this query.
        LOAD = SELECT + " where F.FAILOVERPROCESS_ID = ? ";
    }

    @Override
    public long create(PreparedStatement stmt, FailOverProcess po, long sysUserID) throws Exception {
        // Unlike PDPlantProcess, no next ID is fetched, so the row key is whatever ID po carries.
        stmt.setLong(1, po.getID());
        bindValues(stmt, 2, po, sysUserID);
        stmt.executeUpdate();
        return po.getID();
    }

    @Override
    public void store(PreparedStatement stmt, FailOverProcess po, long sysUserID) throws Exception {
        bindValues(stmt, 1, po, sysUserID);
        // bindValues filled parameters 1 to 4, so the ID is parameter 5.
        stmt.setLong(5, po.getID());
        if (stmt.executeUpdate() == 0)
            throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
    }

    private void bindValues(PreparedStatement stmt, int i, FailOverProcess po, long sysUserID) throws SQLException {
        stmt.setLong(i++, po.getApplicationServer().getID());
        stmt.setTimestamp(i++, po.getAccessTimestamp());
        stmt.setLong(i++, sysUserID);
        // The row timestamp is the server clock at bind time.
        stmt.setTimestamp(i, new Timestamp(System.currentTimeMillis()));
    }

    @Override
    public void loadInfo(PreparedStatement stmt, FailOverProcess po) throws Exception {
        ResultSet rs = null;
        try {
            stmt.setLong(1, po.getID());
            rs = stmt.executeQuery();
            // A missing row is reported as NO_DATA_FOUND.
            if (!rs.next())
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
            read(rs, po);
        } finally {
            DbUtils.close(rs);
        }
    }

    /**
     * Each ID is updated separately. The APPLICATIONSERVER_ID condition leaves untouched any row
     * now held by another server, and IDs with no row are skipped silently. An empty list executes
     * nothing.
     */
    public void renewAccess(long applicationServerID, ArrayList<Long> plantProcessIDs) throws ServerArchipelException {
        PreparedStatement stmt = null;
        try {
            stmt = Transaction.getConnection().prepareStatement(" update FAILOVERPROCESS set ACCESSTIMESTAMP = ? "
                    + " where FAILOVERPROCESS_ID = ? and APPLICATIONSERVER_ID = ? ");
            for (Long id : plantProcessIDs) {
                // The time is taken per row, so rows renewed in one call can differ by
                // milliseconds.
                stmt.setTimestamp(1, new Timestamp(System.currentTimeMillis()));
                stmt.setLong(2, id);
                stmt.setLong(3, applicationServerID);
                stmt.executeUpdate();
            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(stmt);
        }
    }

    public void removeFailOverProcess(long plantProcessID) throws ServerArchipelException {
        // The key is the plant process ID itself.
        DTOQuery.update(" delete from FAILOVERPROCESS where FAILOVERPROCESS_ID = ? ", plantProcessID);
    }

    public void removeAllOfApplicationServer(long applicationServerID) throws ServerArchipelException {
        // Clears every hold of one server in a single statement.
        DTOQuery.update(" delete from FAILOVERPROCESS where APPLICATIONSERVER_ID = ? ", applicationServerID);
    }

    public ArrayList<FailOverProcess> getAbandonedFailOverProcesses(long appServerClusterID, Timestamp before) throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        ArrayList<FailOverProcess> abandoned = new ArrayList<FailOverProcess>();
        try {
            // The join to APPSERVERCLUSTERCONTENT keeps only servers in the cluster. The
            // comparison is strict, so a row accessed exactly at the cutoff is not returned.
            stmt = Transaction.getConnection().prepareStatement(SELECT + " join APPSERVERCLUSTERCONTENT C on C.APPLICATIONSERVER_ID = F.APPLICATIONSERVER_ID "
                    + " where C.APPSERVERCLUSTER_ID = ? and F.ACCESSTIMESTAMP < ? ");
            stmt.setLong(1, appServerClusterID);
            stmt.setTimestamp(2, before);
            rs = stmt.executeQuery();
            while (rs.next()) {
                FailOverProcess po = new FailOverProcess(rs.getLong(1));
                read(rs, po);
                abandoned.add(po);
            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return abandoned;
    }

    /**
     * The server object carries only its ID, name and port.
     */
    private void read(ResultSet rs, FailOverProcess po) throws SQLException {
        po.setApplicationServer(new ApplicationServer(rs.getLong(2)));
        po.getApplicationServer().setServerName(rs.getString(3));
        po.getApplicationServer().setServerPort(rs.getInt(4));
        po.setAccessTimestamp(rs.getTimestamp(5));
        po.setSystemUserID(rs.getLong(6));
        po.setTimestamp(rs.getTimestamp(7));
    }
}

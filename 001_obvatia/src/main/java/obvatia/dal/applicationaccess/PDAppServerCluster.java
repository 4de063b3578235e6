/*
 * Reads and writes application-server clusters in APPSERVERCLUSTER and runs the choice of a master
 * among a cluster's servers. The constructor sets the inherited statement texts. create and store
 * bind them through bindValues, and loadInfo and getAppServerClusterByCode read rows through read.
 * The master role is held only through conditional updates: takeMasterRole, renewMasterAccess and
 * releaseMasterRole each change the row only when its MASTER_ID and access time match their
 * condition. The update count then tells a server whether it holds the role, without a read first
 * that another server could overtake.
 */
package obvatia.dal.applicationaccess;

import obvatia.bl.applicationaccess.AppServerCluster;
import obvatia.bl.applicationaccess.ApplicationServer;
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
import java.sql.Types;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>AppServerCluster</code> persistent object class.
 */
@Repository
public final class PDAppServerCluster extends PersistenceDelegate<AppServerCluster> implements IPDAppServerCluster {

    /**
     * The left join still returns a cluster that has no master; its SERVERNAME and SERVERPORT then
     * come back null. read depends on this column order: position 1 is the id, which callers read
     * themselves, and positions 2 to 8 are the rest.
     */
    private static final String SELECT = " select C.APPSERVERCLUSTER_ID, C.CODE, C.MASTER_ID, A.SERVERNAME, A.SERVERPORT, C.MASTERACCESSTIMESTAMP, C.SYSTEMUSER_ID, C.TIMESTAMP "
            + " from APPSERVERCLUSTER C left join APPLICATIONSERVER A on A.APPLICATIONSERVER_ID = C.MASTER_ID ";

    public PDAppServerCluster() {
        TABLENAME = "APPSERVERCLUSTER";
        // getParams(6) has to give one placeholder for each of the six listed columns. create
        // binds the id at 1 and the rest at 2 to 6.
        CREATE = " insert into APPSERVERCLUSTER (APPSERVERCLUSTER_ID, CODE, MASTER_ID, MASTERACCESSTIMESTAMP, SYSTEMUSER_ID, TIMESTAMP) values ( " + getParams(6) + " )";
        STORE = " update APPSERVERCLUSTER set CODE = ?, MASTER_ID = ?, MASTERACCESSTIMESTAMP = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where APPSERVERCLUSTER_ID = ? ";
        REMOVE = " delete from APPSERVERCLUSTER where APPSERVERCLUSTER_ID = ? ";
        LOAD = SELECT + " where C.APPSERVERCLUSTER_ID = ? ";
    }

    @Override
    public long create(PreparedStatement stmt, AppServerCluster po, long sysUserID) throws Exception {
        // The new id is set on the object before binding, so the caller's object carries the id of
        // the row that is inserted.
        po.setID(getTableNextID(Transaction.getConnection(), TABLENAME));
        stmt.setLong(1, po.getID());
        bindValues(stmt, 2, po, sysUserID);
        stmt.executeUpdate();
        return po.getID();
    }

    @Override
    public void store(PreparedStatement stmt, AppServerCluster po, long sysUserID) throws Exception {
        // bindValues fills positions 1 to 5 (code, master, access time, user, timestamp), which
        // leaves 6 for the id in the where clause.
        bindValues(stmt, 1, po, sysUserID);
        stmt.setLong(6, po.getID());
        // An update count of zero means no row has the id. It becomes an SQLException with the
        // NO_DATA_FOUND code instead of passing silently.
        if (stmt.executeUpdate() == 0)
            throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
    }

    private void bindValues(PreparedStatement stmt, int i, AppServerCluster po, long sysUserID) throws SQLException {
        stmt.setString(i++, po.getCode());
        // A cluster without a master is written as SQL NULL, so the master's id is never read from
        // a null object.
        if (po.getMaster() == null)
            stmt.setNull(i++, Types.NUMERIC);
        else
            stmt.setLong(i++, po.getMaster().getID());
        stmt.setTimestamp(i++, po.getMasterAccessTimestamp());
        stmt.setLong(i++, sysUserID);
        // The TIMESTAMP column is always set to the current time, not to the object's timestamp.
        stmt.setTimestamp(i, new Timestamp(System.currentTimeMillis()));
    }

    @Override
    public void loadInfo(PreparedStatement stmt, AppServerCluster po) throws Exception {
        ResultSet rs = null;
        try {
            stmt.setLong(1, po.getID());
            rs = stmt.executeQuery();
            if (!rs.next())
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
            read(rs, po);
        } finally {
            DbUtils.close(rs);
        }
    }

    public AppServerCluster getAppServerClusterByCode(String code) throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        AppServerCluster po = null;
        try {
            stmt = Transaction.getConnection().prepareStatement(SELECT + " where C.CODE = ? ");
            stmt.setString(1, code);
            rs = stmt.executeQuery();
            // Only the first matching row is read. A code that matches nothing gives null, and the
            // caller must check for it.
            if (rs.next()) {
                po = new AppServerCluster(rs.getLong(1));
                read(rs, po);
            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return po;
    }

    public boolean takeMasterRole(long appServerClusterID, long applicationServerID, Timestamp staleBefore) throws ServerArchipelException {
        // Takes over when the cluster has no master, has this server, or has a master whose access
        // time is null or older than staleBefore. Example: master B last renewed at 10:00 and
        // staleBefore is 10:05, so A becomes master with the access time now and true comes back.
        // If B had renewed at 10:06, no row changes and the result is false. When A is already
        // master, the call just renews its time.
        return DTOQuery.update(" update APPSERVERCLUSTER set MASTER_ID = ?, MASTERACCESSTIMESTAMP = ? where APPSERVERCLUSTER_ID = ? "
                + " and (MASTER_ID is null or MASTER_ID = ? or MASTERACCESSTIMESTAMP is null or MASTERACCESSTIMESTAMP < ?) ",
                applicationServerID, new Timestamp(System.currentTimeMillis()), appServerClusterID, applicationServerID, staleBefore) > 0;
    }

    public boolean renewMasterAccess(long appServerClusterID, long applicationServerID) throws ServerArchipelException {
        // The MASTER_ID condition makes the result false once another server has taken the role or
        // the role was released. The caller learns this way that it is no longer master.
        return DTOQuery.update(" update APPSERVERCLUSTER set MASTERACCESSTIMESTAMP = ? where APPSERVERCLUSTER_ID = ? and MASTER_ID = ? ",
                new Timestamp(System.currentTimeMillis()), appServerClusterID, applicationServerID) > 0;
    }

    public void releaseMasterRole(long appServerClusterID, long applicationServerID) throws ServerArchipelException {
        // The update only matches while this server is the master, so one server cannot clear
        // another server's mastership.
        DTOQuery.update(" update APPSERVERCLUSTER set MASTER_ID = null, MASTERACCESSTIMESTAMP = null where APPSERVERCLUSTER_ID = ? and MASTER_ID = ? ",
                appServerClusterID, applicationServerID);
    }

    private void read(ResultSet rs, AppServerCluster po) throws SQLException {
        po.setCode(rs.getString(2));
        // getLong returns 0 for a null column, so wasNull is what tells "no master" apart from an
        // id.
        long masterID = rs.getLong(3);
        if (rs.wasNull()) {
            po.setMaster(null);
        } else {
            po.setMaster(new ApplicationServer(masterID));
            po.getMaster().setServerName(rs.getString(4));
            po.getMaster().setServerPort(rs.getInt(5));
        }
        po.setMasterAccessTimestamp(rs.getTimestamp(6));
        po.setSystemUserID(rs.getLong(7));
        po.setTimestamp(rs.getTimestamp(8));
    }
}

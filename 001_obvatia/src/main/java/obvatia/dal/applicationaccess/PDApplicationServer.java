/*
 * Stores application servers, each a host name and port, in APPLICATIONSERVER. The constructor
 * sets the inherited statement texts. create and store bind them through bindValues. loadInfo and
 * getApplicationServer read rows through read, which depends on the column order of LOAD: the id
 * at 1, then name, port, user and timestamp.
 */
package obvatia.dal.applicationaccess;

import obvatia.bl.applicationaccess.ApplicationServer;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>ApplicationServer</code> persistent object class.
 */
@Repository
public final class PDApplicationServer extends PersistenceDelegate<ApplicationServer> implements IPDApplicationServer {

    public PDApplicationServer() {
        TABLENAME = "APPLICATIONSERVER";
        // Five columns take five placeholders: the id at 1 and the values from bindValues at 2 to
        // 5.
        CREATE = " insert into APPLICATIONSERVER (APPLICATIONSERVER_ID, SERVERNAME, SERVERPORT, SYSTEMUSER_ID, TIMESTAMP) values ( " + getParams(5) + " )";
        STORE = " update APPLICATIONSERVER set SERVERNAME = ?, SERVERPORT = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where APPLICATIONSERVER_ID = ? ";
        REMOVE = " delete from APPLICATIONSERVER where APPLICATIONSERVER_ID = ? ";
        LOAD = " select APPLICATIONSERVER_ID, SERVERNAME, SERVERPORT, SYSTEMUSER_ID, TIMESTAMP from APPLICATIONSERVER where APPLICATIONSERVER_ID = ? ";
    }

    @Override
    public long create(PreparedStatement stmt, ApplicationServer po, long sysUserID) throws Exception {
        // The id comes from getTableNextID and is set on the object before binding, so the caller
        // sees the new id.
        po.setID(getTableNextID(Transaction.getConnection(), TABLENAME));
        stmt.setLong(1, po.getID());
        bindValues(stmt, 2, po, sysUserID);
        stmt.executeUpdate();
        return po.getID();
    }

    @Override
    public void store(PreparedStatement stmt, ApplicationServer po, long sysUserID) throws Exception {
        // bindValues fills 1 to 4, leaving 5 for the id in the where clause. An update count of
        // zero, meaning no row has the id, becomes an SQLException with NO_DATA_FOUND.
        bindValues(stmt, 1, po, sysUserID);
        stmt.setLong(5, po.getID());
        if (stmt.executeUpdate() == 0)
            throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
    }

    private void bindValues(PreparedStatement stmt, int i, ApplicationServer po, long sysUserID) throws SQLException {
        stmt.setString(i++, po.getServerName());
        stmt.setInt(i++, po.getServerPort());
        stmt.setLong(i++, sysUserID);
        // The TIMESTAMP column always gets the current time, not the value held by the object.
        stmt.setTimestamp(i, new Timestamp(System.currentTimeMillis()));
    }

    @Override
    public void loadInfo(PreparedStatement stmt, ApplicationServer po) throws Exception {
        ResultSet rs = null;
        try {
            stmt.setLong(1, po.getID());
            rs = stmt.executeQuery();
            // A missing row is raised as NO_DATA_FOUND rather than leaving the object unfilled.
            if (!rs.next())
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
            read(rs, po);
        } finally {
            DbUtils.close(rs);
        }
    }

    public ApplicationServer getApplicationServer(String serverName, int serverPort) throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        ApplicationServer po = null;
        try {
            // Reuses LOAD by swapping its id filter for name and port, which keeps the columns
            // read expects. This only works while LOAD contains exactly "APPLICATIONSERVER_ID =
            // ?". Name binds at 1 and port at 2.
            stmt = Transaction.getConnection().prepareStatement(LOAD.replace("APPLICATIONSERVER_ID = ?", "SERVERNAME = ? and SERVERPORT = ?"));
            stmt.setString(1, serverName);
            stmt.setInt(2, serverPort);
            rs = stmt.executeQuery();
            // Only the first match is read. A host and port with no row give null.
            if (rs.next()) {
                po = new ApplicationServer(rs.getLong(1));
                read(rs, po);
            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return po;
    }

    private void read(ResultSet rs, ApplicationServer po) throws SQLException {
        po.setServerName(rs.getString(2));
        po.setServerPort(rs.getInt(3));
        po.setSystemUserID(rs.getLong(4));
        po.setTimestamp(rs.getTimestamp(5));
    }
}

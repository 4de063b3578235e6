/*
 * Keeps in APPSERVERCLUSTERCONTENT which application servers belong to which cluster, using the
 * connection from Transaction.getConnection(). addApplicationServer moves a server into a cluster,
 * and getApplicationServers lists a cluster's members with host and port. Failures go to
 * ExceptionHandlerServer.handle, and the statements are closed in finally.
 */
package obvatia.dal.applicationaccess;

import obvatia.bl.applicationaccess.ApplicationServer;
import obvatia.bl.session.AppServer;
import obvatia.dal.DbUtils;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * This class handles the records of table <code>APPSERVERCLUSTERCONTENT</code>: which application servers each
 * cluster holds.
 */
@Repository
public final class PDAppServerClusterContent implements IPDAppServerClusterContent {

    public void addApplicationServer(long appServerClusterID, long applicationServerID) throws ServerArchipelException {
        PreparedStatement delete = null;
        PreparedStatement insert = null;
        try {
            Connection con = Transaction.getConnection();
            // The server's rows are deleted whatever cluster they point to before the insert.
            // Through this method a server therefore ends up in one cluster, and calling it again
            // with the same cluster still leaves one row.
            delete = con.prepareStatement(" delete from APPSERVERCLUSTERCONTENT where APPLICATIONSERVER_ID = ? ");
            delete.setLong(1, applicationServerID);
            delete.executeUpdate();
            // The new row takes its id from the sequence APPSERVERCLUSTERCONTENT_SEQ, not from
            // getTableNextID as the other delegates here do.
            insert = con.prepareStatement(" insert into APPSERVERCLUSTERCONTENT (APPSERVERCLUSTERCONTENT_ID, APPSERVERCLUSTER_ID, "
                    + " APPLICATIONSERVER_ID, SYSTEMUSER_ID, TIMESTAMP) values (APPSERVERCLUSTERCONTENT_SEQ.nextval, ?, ?, ?, ?) ");
            insert.setLong(1, appServerClusterID);
            insert.setLong(2, applicationServerID);
            // The row records the system user of the current server-side call, as given by
            // AppServer.getCurrentSysUserID.
            insert.setLong(3, AppServer.getCurrentSysUserID());
            insert.setTimestamp(4, new Timestamp(System.currentTimeMillis()));
            insert.executeUpdate();
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(delete);
            DbUtils.close(insert);
        }
    }

    public ArrayList<ApplicationServer> getApplicationServers(long appServerClusterID) throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        ArrayList<ApplicationServer> servers = new ArrayList<ApplicationServer>();
        try {
            // The inner join drops any content row whose application server no longer exists.
            // Ordering by server id gives callers the same order on every call, and a cluster with
            // no members gives an empty list.
            stmt = Transaction.getConnection().prepareStatement(" select A.APPLICATIONSERVER_ID, A.SERVERNAME, A.SERVERPORT "
                    + " from APPSERVERCLUSTERCONTENT C join APPLICATIONSERVER A on A.APPLICATIONSERVER_ID = C.APPLICATIONSERVER_ID "
                    + " where C.APPSERVERCLUSTER_ID = ? order by A.APPLICATIONSERVER_ID ");
            stmt.setLong(1, appServerClusterID);
            rs = stmt.executeQuery();
            while (rs.next()) {
                ApplicationServer server = new ApplicationServer(rs.getLong(1));
                server.setServerName(rs.getString(2));
                server.setServerPort(rs.getInt(3));
                servers.add(server);
            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return servers;
    }
}

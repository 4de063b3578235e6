/*
 * Opens one Oracle connection per transaction through an OracleImplicitCacheHelper, which owns the
 * connection cache named after the manager type and database SID. The constructor builds the
 * helper, seeds the available-connection counter from the helper's maximum limit and opens and
 * closes a test connection, so an unreachable database fails at startup. getTransaction creates a
 * new Transaction, registers it in ConnectionPoolUtils under its unique ID and decrements the
 * counter. closeTransaction undoes each of these steps and hands the connection back to the
 * helper. Connection creation is serialized across all instances by a static one-permit semaphore.
 */
package obvatia.dal;

import obvatia.bl.Main;
import obvatia.dal.applicationaccess.DatabaseLogging;
import obvatia.exceptions.ExceptionHandlerBase;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.PropertiesChecked;
import obvatia.util.SingletonException;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.concurrent.Semaphore;

import oracle.jdbc.OracleDatabaseMetaData;

@SuppressWarnings({"NonConstantStringShouldBeStringBuffer", "AccessStaticViaInstance"})
public class OracleOCIImplicitCacheTransactionManager extends TransactionManager {

    // Bookkeeping only: it is reported by getCountAvailableTransactions but never checked before a
    // transaction is handed out.
    private int countAvailableConnections;

    private OracleImplicitCacheHelper helper = null;

    // Static, so the NORMAL and BATCH managers share one permit and never open connections at the
    // same time.
    private static Semaphore lock = new Semaphore(1);

    public OracleOCIImplicitCacheTransactionManager(String transactionManagertype, String dbServerName, String dbDriverType, String dbNetworkProtocol, int dbPortNumber, String dbSID, String dbUserName, String dbPassword, PropertiesChecked prop) throws SingletonException, SQLException {
        super(transactionManagertype);

        setTransactionManagertype(transactionManagertype);

        ExceptionHandlerServer.addToLog("Use "+getClass().getName()+"...");

        // For example, type "BATCH" with SID "DB2" gives the cache name "BATCH-DB2", which keeps
        // the two managers' caches apart.
        String dbCacheName = transactionManagertype + "-" + dbSID;

        try {
            helper = OracleImplicitCacheHelper.createHelper(ExceptionHandlerServer.getErrorLog(), prop, dbDriverType, dbCacheName, dbSID, dbUserName, dbPassword, dbServerName, dbPortNumber);
            // The helper's maximum limit is a string, so a non-numeric value makes
            // Integer.parseInt throw NumberFormatException here.
            countAvailableConnections = Integer.parseInt(helper.getS_MaxLimit());

            Connection conn = helper.openTestConnection();
            conn.close();
        } catch (SQLException sqle) {
            throw sqle;
        }

    }

    public void reopenConnections() throws Exception {
    }

    // This clears both static manager references and the whole transaction registry, even when it
    // is called on just one of the two managers.
    public void closeAllConnections() throws Exception {
        if (helper != null)
            helper.closeAllConnections();

        ConnectionPoolUtils.clearTransPool();

        transactionManager = null;
        transactionManagerBatch = null;
    }

    @SuppressWarnings({"ConstantConditions"})
    public Transaction getTransaction(long sysUserID) throws ServerArchipelException {
        try {
         
            Transaction trans = new Transaction(getTransactionManagertype());
            trans.setSysUserID(sysUserID);
            trans.setInUse(true);


            // Registered before the connection check below, so the transaction is already in the
            // registry if that check throws.
            ConnectionPoolUtils.addInTransPool(trans.getUniqueID(), trans);

            trans.setTransactionManagerType(getTransactionManagertype());

            // A missing connection is turned into an SQLException so that it is reported by the
            // same "no database" path as other connection errors.
            if (trans.getInternalConnection() == null)
                throw new SQLException();

            countAvailableConnections --;

            // In debug working mode the open transaction is tracked with code 0, and
            // closeTransaction reports it again with code 1.
            if (ExceptionHandlerBase.isDebugWorkingMode()) maintainOpenTransactions(trans, 0);
            
            return trans;
        } catch (SQLException e) {
            throw new ServerArchipelException(res.getString("msgNo_database"), e.getMessage());
        }
    }

    @SuppressWarnings({"ThrowableResultOfMethodCallIgnored"})
    public void closeTransaction(Transaction trans, boolean abort) {
        // Only an in-use transaction is processed, so a second close on the same transaction does
        // nothing. Caching is stopped first, and the rollback then discards uncommitted work
        // before the connection leaves this transaction.
        if (trans != null && trans.isInUse()) {
            try {
                if(trans.isCachingInternal()){
                    trans.internalStopCaching();
                }

                trans.internalRollback();

                DatabaseLogging databaseLogging = Main.getBean(DatabaseLogging.class);

                // Session information on the connection is cleared only when logging of DB
                // sessions for the application server is enabled.
                if(databaseLogging.getDatabaseSettingsLoggingInfo().isLogDBSessionAppServer())
                    databaseLogging.cleanConnectionInfo(trans.getInternalConnection());
            } catch (Exception sae) {
                // Any failure above is only logged, and the finally block still releases the
                // connection and updates the registry and counter.
                ExceptionHandlerServer.handleWithLogOnly(sae, res.getString("msgTransaction_cannot"));
            } finally {
                try {
                    // The abort flag is passed on to the helper, which decides how the connection
                    // is closed or removed from its cache.
                    helper.closeConn(trans.getInternalConnection(), abort);
                } catch (SQLException sae) {
                    ExceptionHandlerServer.handleWithLogOnly(sae, "Error closing DB connection/removing from connection pool!");
                }

                if (abort) {
                    trans.setAborted(true);
                }

                trans.setInUse(false);

                ConnectionPoolUtils.removeFromTransPool(trans.getUniqueID());

                countAvailableConnections ++;

                if (ExceptionHandlerBase.isDebugWorkingMode()) maintainOpenTransactions(trans, 1);
            }
        }
    }

    public int getCountAvailableTransactions() {
        return countAvailableConnections;
    }

    @Override
    public String getDriverInfo() throws SQLException {

        // The result is the driver name and driver version joined by a single space.
        return OracleDatabaseMetaData.getDriverNameInfo()+" "+OracleDatabaseMetaData.getDriverVersionInfo();

    }

    @Override
    public Connection createConnection() throws SQLException {
        Connection c = null;
        try {
            lock.acquire();
            c = helper.openCon();
        } catch (InterruptedException e) {
            // interrupted while waiting: no connection is returned
        } finally {
            lock.release();
        }
        return c;
    }

    public int getNumberOfUsedConnections(){
        // Returns 0 before a helper exists, and the same holds for the maximum below.
        return helper !=null?helper.getNumberOfUsedConnections():0;
    }

    public int getMaxNumberOfConnectionsInPool(){
        return helper !=null?helper.getMaxNumberOfConnectionsInPool():0;
    }

    public static void setUpTransactionManagers(String dbServerName, String dbDriverType, String dbNetworkProtocol, int dbPortNumber, String dbSID, String dbSID_BATCH, String dbUser, String dbPassword, PropertiesChecked prop) throws SQLException, SingletonException {
        new OracleOCIImplicitCacheTransactionManager("NORMAL", dbServerName, dbDriverType, dbNetworkProtocol, dbPortNumber, dbSID, dbUser, dbPassword, prop);
        // The BATCH manager is created only for a non-null, non-empty batch SID, so otherwise only
        // NORMAL exists.
        if(dbSID_BATCH != null && !dbSID_BATCH.equals("")) {
            new OracleOCIImplicitCacheTransactionManager("BATCH", dbServerName, dbDriverType, dbNetworkProtocol, dbPortNumber, dbSID_BATCH, dbUser, dbPassword, prop);
        }
    }

    @Override
    public void setServerShutDown(boolean shutDown) {
        serverShutDown = shutDown;
    }

    public boolean isValidConnection(Connection conn) throws SQLException {
        // Always true here, so no connection is rejected by this check.
        return true;
    }

    @Override
    public void invalidateConnection(Connection con) {
    }

}

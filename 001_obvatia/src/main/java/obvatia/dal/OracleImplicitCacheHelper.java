package obvatia.dal;

import obvatia.util.PropertiesChecked;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

import oracle.jdbc.OracleConnection;
import oracle.jdbc.pool.OracleConnectionCacheManager;
import oracle.jdbc.pool.OracleDataSource;

import org.apache.log4j.Logger;

/**
 * Opens the connections of an Oracle database through the Oracle driver's implicit connection cache, one cache
 * per transaction manager. The cache's limits come from the settings file: <code>DBMINCONNECTIONS</code> (default
 * 1) and <code>DBMAXCONNECTIONS</code> (default 10).
 */
public class OracleImplicitCacheHelper {

    private final OracleDataSource dataSource;

    private final String cacheName;

    private final String s_MaxLimit;

    private OracleImplicitCacheHelper(OracleDataSource dataSource, String cacheName, String s_MaxLimit) {
        this.dataSource = dataSource;
        this.cacheName = cacheName;
        this.s_MaxLimit = s_MaxLimit;
    }

    /**
     * The helper of a new connection cache of that name, on the database <code>dbSID</code> of the server,
     * reached with the driver type (<code>oci</code> or <code>thin</code>).
     */
    public static OracleImplicitCacheHelper createHelper(Logger errorLog, PropertiesChecked prop, String dbDriverType, String cacheName, String dbSID, String dbUserName, String dbPassword, String dbServerName, int dbPortNumber) throws SQLException {
        OracleDataSource ods = new OracleDataSource();
        ods.setDriverType(dbDriverType);
        ods.setServerName(dbServerName);
        ods.setPortNumber(dbPortNumber);
        ods.setDatabaseName(dbSID);
        ods.setUser(dbUserName);
        ods.setPassword(dbPassword);
        Properties cacheProperties = new Properties();
        cacheProperties.setProperty("MinLimit", prop.getProperty("DBMINCONNECTIONS", "1"));
        cacheProperties.setProperty("MaxLimit", prop.getProperty("DBMAXCONNECTIONS", "10"));
        ods.setConnectionCachingEnabled(true);
        ods.setConnectionCacheName(cacheName);
        ods.setConnectionCacheProperties(cacheProperties);
        errorLog.info("Oracle connection cache " + cacheName + " on " + dbServerName + ":" + dbPortNumber + "/" + dbSID + " " + cacheProperties);
        return new OracleImplicitCacheHelper(ods, cacheName, cacheProperties.getProperty("MaxLimit"));
    }

    /** The most connections the cache holds, as the settings give it. */
    public String getS_MaxLimit() {
        return s_MaxLimit;
    }

    /** A connection to try the database with; the caller closes it. */
    public Connection openTestConnection() throws SQLException {
        return dataSource.getConnection();
    }

    public Connection openCon() throws SQLException {
        return dataSource.getConnection();
    }

    /**
     * Gives the connection back to the cache; an aborted one is thrown away instead.
     */
    public void closeConn(Connection con, boolean abort) throws SQLException {
        if (con == null)
            return;
        if (abort)
            ((OracleConnection) con).close(OracleConnection.INVALID_CONNECTION);
        else
            con.close();
    }

    public void closeAllConnections() throws SQLException {
        OracleConnectionCacheManager.getConnectionCacheManagerInstance().removeCache(cacheName, 0);
        dataSource.close();
    }

    public int getNumberOfUsedConnections() {
        try {
            return OracleConnectionCacheManager.getConnectionCacheManagerInstance().getNumberOfActiveConnections(cacheName);
        } catch (SQLException e) {
            return 0;
        }
    }

    public int getMaxNumberOfConnectionsInPool() {
        return Integer.parseInt(s_MaxLimit);
    }
}

package obvatia.dal.applicationaccess;

import obvatia.bl.ServerMgr;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;

import org.springframework.stereotype.Component;

/**
 * What the server tells the database about the sessions of its connections (Oracle's module and client
 * information of a session), when the settings file asks for it (<code>LOGDBSESSIONAPPSERVER=YES</code>).
 */
@Component
public class DatabaseLogging {

    /**
     * The settings of the database session logging.
     */
    public static class DatabaseSettingsLoggingInfo {

        private final boolean logDBSessionAppServer;

        public DatabaseSettingsLoggingInfo(boolean logDBSessionAppServer) {
            this.logDBSessionAppServer = logDBSessionAppServer;
        }

        /** Whether the server names its work in the sessions of its connections. */
        public boolean isLogDBSessionAppServer() {
            return logDBSessionAppServer;
        }
    }

    public DatabaseSettingsLoggingInfo getDatabaseSettingsLoggingInfo() {
        return new DatabaseSettingsLoggingInfo(ServerMgr.getPropertiesFile() != null
                && "YES".equalsIgnoreCase(ServerMgr.getPropertiesFile().getProperty("LOGDBSESSIONAPPSERVER", "NO")));
    }

    /**
     * Clears what the connection's database session was told of the work it did, before the connection goes
     * back to the pool.
     */
    public void cleanConnectionInfo(Connection con) throws SQLException {
        try (CallableStatement stmt = con.prepareCall("begin DBMS_APPLICATION_INFO.SET_MODULE(null, null); DBMS_APPLICATION_INFO.SET_CLIENT_INFO(null); end;")) {
            stmt.execute();
        }
    }
}

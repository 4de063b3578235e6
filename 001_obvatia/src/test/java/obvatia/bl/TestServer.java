package obvatia.bl;

import obvatia.bl.session.AppServer;
import obvatia.proxy.IRemoteBridge;
import obvatia.proxy.ProxyAppServer;
import obvatia.proxy.ProxyAppServerCommon;
import obvatia.util.PropertiesChecked;

import java.net.ServerSocket;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.StringJoiner;

/**
 * Starts the server as its README start does, on the shipped settings file, with the database the test names and
 * a free port (so that a running server does not collide).
 */
public final class TestServer {

    /**
     * Set on every start so that runPlantProcess reaches the database of the last started server.
     * It is static, so it follows one server at a time.
     */
    private static String dbURL;

    private TestServer() {
    }

    public static void start(String dbURL) throws Exception {
        PropertiesChecked prop = new PropertiesChecked(null);
        // The path is relative to the working directory, so the tests have to run from the
        // module's folder.
        prop.load("../Config/absserver.properties");
        // The loaded properties are overridden, not the file, so the shipped settings file is left
        // as it is.
        prop.setProperty("DBURL", dbURL);
        startOnFreePort(prop);
    }

    private static void startOnFreePort(PropertiesChecked prop) throws Exception {
        // Each port is one the system just gave a socket bound to port 0. The socket is closed
        // again so that the server can bind it.
        prop.setProperty("SERVERPORT", freePort());
        prop.setProperty("WEBSERVICEPORT", freePort());
        dbURL = prop.getProperty("DBURL");
        Main.start(prop);
    }

    /** A new in-memory database of that name. */
    public static void startInMemory(String name) throws Exception {
        // DB_CLOSE_DELAY=-1 keeps an in-memory H2 database while no connection is open, so the
        // tests' own connections and the server's share it. MODE=Oracle lets Oracle SQL such as
        // dual, sysdate and sequence nextval run.
        start("jdbc:h2:mem:" + name + ";MODE=Oracle;DB_CLOSE_DELAY=-1");
    }

    /**
     * A new in-memory database of that name, on a copy of the shipped settings file in the folder with the lines
     * added. The copy is the server's settings file: the server reads it again while it runs.
     */
    public static Path startInMemory(String name, Path folder, String... lines) throws Exception {
        List<String> settings = new ArrayList<>(Files.readAllLines(Paths.get("../Config/absserver.properties")));
        settings.addAll(Arrays.asList(lines));
        // Replaces a settings file already in the folder.
        Path file = Files.write(folder.resolve("absserver.properties"), settings);
        PropertiesChecked prop = new PropertiesChecked(null);
        prop.load(file.toString());
        prop.setProperty("DBURL", "jdbc:h2:mem:" + name + ";MODE=Oracle;DB_CLOSE_DELAY=-1");
        startOnFreePort(prop);
        return file;
    }

    private static String freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return String.valueOf(socket.getLocalPort());
        }
    }

    /** The server bean of the interface as a client reaches it: over the started server's remote bridge, in the current session. */
    public static <T> T remote(Class<T> beanInterface) throws Exception {
        IRemoteBridge bridge = ProxyAppServerCommon.retreiveRemoteBridge(false, "localhost", AppServer.getInstance().getPortNumber());
        return beanInterface.cast(ProxyAppServer.createProxy(beanInterface, bridge::invoke, AppServer.getCurrentSession()));
    }

    /**
     * Runs the bean's method with the values as a process of the plant (with its log file's name), due now, as the
     * started server's scheduler runs it; the status and the log of its run once it has ended, waiting up to a minute.
     */
    public static String[] runPlantProcess(long plantID, Class<?> bean, String method, String values, String logFileName) throws Exception {
        // One sequence value is the ID of both the PROCESS and the PLANTPROCESS row, and it finds
        // the history row below.
        String id = query(dbURL, "select PLANTPROCESS_SEQ.nextval from dual");
        // NEXTRUN one minute (1/1440 of a day) in the past makes the process due at once. One
        // PLANTPROCESS row is inserted for each APPSERVERCLUSTER row.
        sql(dbURL, "insert into PROCESS (PROCESS_ID, DESCRIPTION, BEANCLASS, METHODNAME, LOGFILENAME) values (" + id + ", '" + method + "', '"
                + bean.getName() + "', '" + method + "', '" + logFileName + "')", "insert into PLANTPROCESS (PLANTPROCESS_ID, PLANT_ID, PROCESS_ID, "
                + "APPSERVERCLUSTER_ID, PARAMETERVALUES, NEXTRUN, INTERVALMINUTES) select " + id + ", " + plantID + ", " + id
                + ", APPSERVERCLUSTER_ID, '" + values + "', sysdate - 1 / 1440, 0 from APPSERVERCLUSTER");
        try (Connection con = DriverManager.getConnection(dbURL, "obvatia", "obvatia");
             PreparedStatement stmt = con.prepareStatement("select STATUS, LOGTEXT from PLANTPROCESSHISTORY where PLANTPROCESS_ID = ? and ENDTIMESTAMP is not null")) {
            stmt.setString(1, id);
            // 120 polls 500 ms apart make the one-minute wait. Only a history row with an end
            // timestamp counts, so a run still going is not read.
            for (int i = 0; i < 120; i++) {
                try (ResultSet rs = stmt.executeQuery()) {
                    if (rs.next())
                        return new String[] { rs.getString(1), rs.getString(2) };
                }
                Thread.sleep(500);
            }
        }
        throw new AssertionError(method + " did not end");
    }

    /** Runs the statements on the database of the URL. */
    public static void sql(String dbURL, String... statements) throws Exception {
        try (Connection con = DriverManager.getConnection(dbURL, "obvatia", "obvatia"); Statement stmt = con.createStatement()) {
            for (String statement : statements)
                stmt.executeUpdate(statement);
        }
    }

    /** The rows the query selects on the database of the URL: a row's values joined by spaces, the rows by semicolons. */
    public static String query(String dbURL, String select) throws Exception {
        try (Connection con = DriverManager.getConnection(dbURL, "obvatia", "obvatia"); Statement stmt = con.createStatement();
             ResultSet rs = stmt.executeQuery(select)) {
            StringJoiner rows = new StringJoiner(";");
            while (rs.next()) {
                StringJoiner row = new StringJoiner(" ");
                for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++)
                    row.add(rs.getString(i));
                rows.add(row.toString());
            }
            // An empty result gives an empty string.
            return rows.toString();
        }
    }
}

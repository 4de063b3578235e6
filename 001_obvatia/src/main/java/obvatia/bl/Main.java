package obvatia.bl;

import obvatia.bl.applicationaccess.TransactionDebugParameters;
import obvatia.bl.session.AppServer;
import obvatia.bl.webservice.ABSWebService;
import obvatia.dal.AbsTransactionAspect;
import obvatia.dal.DefaultTransactionManager;
import obvatia.dal.OracleOCIImplicitCacheTransactionManager;
import obvatia.dal.TransactionManager;
import obvatia.dal.transactiondebug.TransactionDebugProperties;
import obvatia.diagnostics.ServerDiagnostics;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.proxy.RemoteBridge;
import obvatia.proxy.IServerUI;
import obvatia.proxy.ProxyServerUI;
import obvatia.util.PropertiesChecked;
import obvatia.util.ServerPropertiesImpl;

import java.awt.GraphicsEnvironment;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.CountDownLatch;

import javax.sql.DataSource;
import javax.swing.SwingUtilities;

import org.h2.jdbcx.JdbcDataSource;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.EnableAspectJAutoProxy;

import sun.misc.Signal;

/**
 * The application server's start. It reads the settings file, opens the database (creating its tables when it
 * is empty), builds the server's context over the package <code>obvatia</code> and serves its beans, until it
 * is stopped.
 * <p>
 * Keys of the settings file: <code>DBURL</code>, <code>DBUSERNAME</code>, <code>DBPASSWORD</code> (the
 * database), <code>DBMAXCONNECTIONS</code> (the transactions open at once), <code>SERVERHOSTNAME</code> and
 * <code>SERVERPORT</code> (where the server is reached); <code>WEBSERVICEPORT</code> (the port of its web service,
 * {@link ABSWebService}); <code>TRANSACTIONMANAGER</code> (the transaction manager:
 * <code>OracleOCIImplicitCacheTransactionManager</code> on an Oracle database named by <code>DBSERVERNAME</code>,
 * <code>DBPORTNUMBER</code>, <code>DBSID</code>, <code>DBSID_BATCH</code>, <code>DBDRIVERTYPE</code>, else the
 * default one on <code>DBURL</code>); <code>TRANSACTIONDEBUG…</code> (transaction debugging),
 * <code>SERVERDIAGNOSTICS</code> (diagnostics from the start to the stop) and <code>SERVERUI</code> (the server's
 * window); <code>DATABASECODE</code> (the company the database is of, optional); <code>APPSERVERCLUSTER</code> (the code
 * of the cluster of application servers the server runs plant processes for; without it the server runs none).
 */
public class Main {

    private static AnnotationConfigApplicationContext context;

    private static final CountDownLatch stopped = new CountDownLatch(1);

    public static void main(String[] args) throws Exception {
        PropertiesChecked prop = ServerPropertiesImpl.getPropertiesForRMI();
        if (prop == null)
            throw new IllegalStateException("No settings file Config/absserver.properties");
        start(prop);
        // Ctrl-C and kill stop the server before the JVM's exit, while its database is still open
        for (String signal : new String[]{"INT", "TERM"})
            Signal.handle(new Signal(signal), s -> requestStop());
        stopped.await();
        stop();
        System.exit(0);
    }

    /**
     * Stops the server that <code>main</code> started as Ctrl-C does: {@link #stop()}, then the JVM's exit.
     */
    static void requestStop() {
        stopped.countDown();
    }

    /**
     * Starts the server on the settings.
     */
    public static synchronized void start(PropertiesChecked prop) throws Exception {
        ServerMgr.setPropertiesFile(prop);
        openServerUI(prop);
        if (OracleOCIImplicitCacheTransactionManager.class.getSimpleName().equals(prop.getProperty("TRANSACTIONMANAGER"))) {
            OracleOCIImplicitCacheTransactionManager.setUpTransactionManagers(prop.getProperty("DBSERVERNAME"), prop.getProperty("DBDRIVERTYPE", "oci"),
                    prop.getProperty("DBNETWORKPROTOCOL", "tcp"), Integer.parseInt(prop.getProperty("DBPORTNUMBER", "1521")), prop.getProperty("DBSID"),
                    prop.getProperty("DBSID_BATCH"), prop.getProperty("DBUSERNAME"), prop.getProperty("DBPASSWORD"), prop);
        } else {
            JdbcDataSource dataSource = new JdbcDataSource();
            dataSource.setURL(withNamesOfTheSchema(prop.getProperty("DBURL")));
            dataSource.setUser(prop.getProperty("DBUSERNAME", ""));
            dataSource.setPassword(prop.getProperty("DBPASSWORD", ""));
            createSchemaIfEmpty(dataSource);

            new DefaultTransactionManager(dataSource, Integer.parseInt(prop.getProperty("DBMAXCONNECTIONS", "10")));
        }
        AppServer.start(prop.getProperty("SERVERHOSTNAME", "localhost"), Integer.parseInt(prop.getProperty("SERVERPORT", "1099")));
        AppServer.getInstance().setDatabaseCode(prop.getProperty("DATABASECODE"));

        context = new AnnotationConfigApplicationContext(ServerContext.class);
        RemoteBridge.bind(AppServer.getInstance().getHostName(), AppServer.getInstance().getPortNumber());
        if (prop.getProperty("WEBSERVICEPORT") != null)
            ABSWebService.publish(AppServer.getInstance().getHostName(), Integer.parseInt(prop.getProperty("WEBSERVICEPORT")));
        if (prop.getProperty("APPSERVERCLUSTER") != null)
            AppServer.getInstance().startLoadBalancerService(prop.getProperty("APPSERVERCLUSTER"));
        TransactionDebugProperties.start();
        if ("YES".equalsIgnoreCase(prop.getProperty("SERVERDIAGNOSTICS", "NO"))) {
            TransactionDebugParameters statements = new TransactionDebugParameters();
            statements.setSysUser(prop.getProperty("TRANSACTIONDEBUGSYSTEMUSER", ""));
            ServerDiagnostics.getInstance().start(new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()), prop.getProperty("TRANSACTIONDEBUGSYSTEMUSER", ""),
                    60000L * Long.parseLong(prop.getProperty("SERVERDIAGNOSTICSMINUTES", "60")), true,
                    "YES".equalsIgnoreCase(prop.getProperty("SERVERDIAGNOSTICSHEAPDUMP", "NO")), true, true, true, statements);
        }
        ServerMgr.getInstance().setServerState(ServerMgr.SERVER_RUNNING);
        ExceptionHandlerServer.addToLog("Server " + AppServer.getInstance().getHostName() + ":" + AppServer.getInstance().getPortNumber() + " is ready");
        ServerMgr.getServerUI().showState(IServerUI.STATE_RUNNING);
        ServerMgr.getServerUI().enableButtons(true);
    }

    /**
     * The URL of the database with the names of the schema that H2 would take as keywords (DAY, YEAR) allowed as
     * names.
     */
    public static String withNamesOfTheSchema(String url) {
        return url.contains("NON_KEYWORDS") ? url : url + ";NON_KEYWORDS=DAY,YEAR";
    }

    /**
     * Opens the server's window when the settings ask for it (<code>SERVERUI=YES</code>) and there is a screen.
     */
    private static void openServerUI(PropertiesChecked prop) throws Exception {
        if (!"YES".equalsIgnoreCase(prop.getProperty("SERVERUI", "NO")) || GraphicsEnvironment.isHeadless())
            return;
        FrameServer[] frame = new FrameServer[1];
        SwingUtilities.invokeAndWait(() -> frame[0] = new FrameServer());
        ProxyServerUI ui = new ProxyServerUI(frame[0]);
        ServerMgr.setServerUI(ui);
        ui.showState(IServerUI.STATE_STARTING);
        ui.enableButtons(false);
        String database = prop.getProperty("DBSID", prop.getProperty("DBURL"));
        ui.setTitle(prop.getProperty("SERVERHOSTNAME", "localhost"), Integer.parseInt(prop.getProperty("SERVERPORT", "1099")), database, prop.getProperty("DBUSERNAME"));
        ui.setSIDUserNamePassword(database, prop.getProperty("DBUSERNAME"), prop.getProperty("DBPASSWORD"), prop.getProperty("DBSERVERNAME", "localhost"));
        ui.setMaxConnectionsSingle(Long.parseLong(prop.getProperty("DBMAXCONNECTIONS", "10")));
    }

    /**
     * Stops the server: closes its context and its database connections.
     */
    public static synchronized void stop() {
        if (context == null)
            return;
        AppServer.getInstance().stopLoadBalancerService();
        ServerMgr.getInstance().setServerState(ServerMgr.SERVER_STOPPED);
        RemoteBridge.unbind();
        ABSWebService.unpublish();
        ServerMgr.getServerUI().enableButtons(false);
        ServerDiagnostics.getInstance().stop();
        try {
            TransactionDebugProperties.stop();
        } catch (Exception e) {
            ExceptionHandlerServer.handleWithLogOnly(e, "The transaction debug log cannot be closed");
        }
        context.close();
        context = null;
        try {
            TransactionManager batch = TransactionManager.getInstance(TransactionManager.BATCH);
            batch = batch != TransactionManager.getInstance() ? batch : null;
            TransactionManager.getInstance().setServerShutDown(true);
            TransactionManager.getInstance().closeAllConnections();
            if (batch != null)
                batch.closeAllConnections();
        } catch (Exception e) {
            // at the JVM's exit the database may have closed them first
            ExceptionHandlerServer.addToLog("The database connections are closed: " + e.getMessage());
        }
        ExceptionHandlerServer.addToLog("Server stopped");
        ServerMgr.getServerUI().showState(IServerUI.STATE_STOPPED);
        ServerMgr.setPropertiesFile(null);
    }

    public static <T> T getBean(Class<T> beanClass) {
        return context.getBean(beanClass);
    }

    /**
     * Runs <code>db/schema.sql</code> when the database has no table yet.
     */
    public static void createSchemaIfEmpty(DataSource dataSource) throws Exception {
        try (Connection con = dataSource.getConnection()) {
            try (ResultSet rs = con.getMetaData().getTables(null, con.getSchema(), "%", new String[]{"TABLE"})) {
                if (rs.next())
                    return;
            }
            ExceptionHandlerServer.addToLog("Creating the database tables");
            try (InputStream in = Main.class.getResourceAsStream("/db/schema.sql");
                 BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
                 Statement stmt = con.createStatement()) {
                StringBuilder sql = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    if (line.trim().startsWith("--"))
                        continue;
                    sql.append(line).append('\n');
                    if (line.trim().endsWith(";")) {
                        stmt.execute(sql.substring(0, sql.lastIndexOf(";")));
                        sql.setLength(0);
                    }
                }
            }
        }
    }

    /**
     * The server's context: every bean of the package <code>obvatia</code>, with the transaction aspect.
     */
    @Configuration
    @ComponentScan("obvatia")
    @EnableAspectJAutoProxy
    static class ServerContext {

        @Bean
        public AbsTransactionAspect absTransactionAspect() {
            return new AbsTransactionAspect();
        }
    }
}

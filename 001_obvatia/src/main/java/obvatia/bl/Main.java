package obvatia.bl;

import obvatia.bl.session.AppServer;
import obvatia.dal.AbsTransactionAspect;
import obvatia.dal.DefaultTransactionManager;
import obvatia.dal.TransactionManager;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.proxy.RemoteBridge;
import obvatia.util.PropertiesChecked;
import obvatia.util.ServerPropertiesImpl;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.concurrent.CountDownLatch;

import javax.sql.DataSource;

import org.h2.jdbcx.JdbcDataSource;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.EnableAspectJAutoProxy;

/**
 * The application server's start. It reads the settings file, opens the database (creating its tables when it
 * is empty), builds the server's context over the package <code>obvatia</code> and serves its beans, until it
 * is stopped.
 * <p>
 * Keys of the settings file: <code>DBURL</code>, <code>DBUSERNAME</code>, <code>DBPASSWORD</code> (the
 * database), <code>DBMAXCONNECTIONS</code> (the transactions open at once), <code>SERVERHOSTNAME</code> and
 * <code>SERVERPORT</code> (where the server is reached).
 */
public class Main {

    private static AnnotationConfigApplicationContext context;

    private static final CountDownLatch stopped = new CountDownLatch(1);

    public static void main(String[] args) throws Exception {
        PropertiesChecked prop = ServerPropertiesImpl.getPropertiesForRMI();
        if (prop == null)
            throw new IllegalStateException("No settings file Config/absserver.properties");
        start(prop);
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            stop();
            stopped.countDown();
        }));
        stopped.await();
    }

    /**
     * Starts the server on the settings.
     */
    public static synchronized void start(PropertiesChecked prop) throws Exception {
        JdbcDataSource dataSource = new JdbcDataSource();
        dataSource.setURL(prop.getProperty("DBURL"));
        dataSource.setUser(prop.getProperty("DBUSERNAME", ""));
        dataSource.setPassword(prop.getProperty("DBPASSWORD", ""));
        createSchemaIfEmpty(dataSource);

        new DefaultTransactionManager(dataSource, Integer.parseInt(prop.getProperty("DBMAXCONNECTIONS", "10")));
        AppServer.start(prop.getProperty("SERVERHOSTNAME", "localhost"), Integer.parseInt(prop.getProperty("SERVERPORT", "1099")));

        context = new AnnotationConfigApplicationContext(ServerContext.class);
        RemoteBridge.bind(AppServer.getInstance().getHostName(), AppServer.getInstance().getPortNumber());
        ServerMgr.getInstance().setServerState(ServerMgr.SERVER_RUNNING);
        ExceptionHandlerServer.addToLog("Server " + AppServer.getInstance().getHostName() + ":" + AppServer.getInstance().getPortNumber() + " is ready");
    }

    /**
     * Stops the server: closes its context and its database connections.
     */
    public static synchronized void stop() {
        if (context == null)
            return;
        ServerMgr.getInstance().setServerState(ServerMgr.SERVER_STOPPED);
        RemoteBridge.unbind();
        context.close();
        context = null;
        try {
            TransactionManager.getInstance().setServerShutDown(true);
            TransactionManager.getInstance().closeAllConnections();
        } catch (Exception e) {
            // at the JVM's exit the database may have closed them first
            ExceptionHandlerServer.addToLog("The database connections are closed: " + e.getMessage());
        }
        ExceptionHandlerServer.addToLog("Server stopped");
    }

    public static <T> T getBean(Class<T> beanClass) {
        return context.getBean(beanClass);
    }

    /**
     * Runs <code>db/schema.sql</code> when the database has no table yet.
     */
    private static void createSchemaIfEmpty(DataSource dataSource) throws Exception {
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

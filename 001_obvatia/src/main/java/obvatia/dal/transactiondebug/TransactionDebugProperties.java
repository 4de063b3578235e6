package obvatia.dal.transactiondebug;

import obvatia.bl.ServerMgr;
import obvatia.exceptions.ExceptionHandlerServer;

import java.util.Properties;
import java.util.TreeMap;

/**
 * Switches transaction debugging on (<code>TRANSACTIONDEBUG=YES</code>) and off from the server's settings file,
 * with the <code>TRANSACTIONDEBUG…</code> keys that {@link TransactionDebugLogger} reads. The file is read again
 * every 30 seconds while the server runs ({@link MonitorPropertiesRefresh}); a change of these keys restarts
 * the logging with them.
 */
public class TransactionDebugProperties
{
    private static MonitorPropertiesRefresh monitor;

    /** The keys as they were read last; <code>null</code> before the server's first reading. */
    private static String lastSettings;

    /**
     * Starts the thread that reads the settings again, once for the process.
     */
    public void startMonitoring()
    {
        synchronized (TransactionDebugProperties.class)
        {
            if (monitor != null)
                return;
            monitor = new MonitorPropertiesRefresh();
            monitor.setName("TransactionDebugProperties");
            monitor.setDaemon(true);
            monitor.start();
        }
    }

    /**
     * Applies the server's settings when it starts.
     */
    public static synchronized void start()
    {
        lastSettings = null;
        TransactionDebugLogger.getInstance();
        refresh();
    }

    /**
     * Ends the logging when the server stops.
     */
    public static synchronized void stop() throws Exception
    {
        lastSettings = null;
        if (TransactionDebugLogger.getInstance().isEnabled())
            TransactionDebugLogger.getInstance().enableLogging(false);
    }

    /**
     * Reads the server's settings file again and switches the logging as it says, when its keys changed.
     */
    static synchronized void refresh()
    {
        try
        {
            Properties prop = ServerMgr.getRefreshedPropertiesFile();
            if (prop == null)
                return;
            TreeMap<String, String> keys = new TreeMap<String, String>();
            for (String key : prop.stringPropertyNames())
                if (key.startsWith("TRANSACTIONDEBUG"))
                    keys.put(key, prop.getProperty(key));
            if (keys.toString().equals(lastSettings))
                return;
            lastSettings = keys.toString();
            TransactionDebugLogger logger = TransactionDebugLogger.getInstance();
            if ("YES".equalsIgnoreCase(prop.getProperty("TRANSACTIONDEBUG", "NO")))
                logger.enableLogging(true, null, null, true, null);
            else if (logger.isEnabled())
                logger.enableLogging(false);
        }
        catch (Exception e)
        {
            ExceptionHandlerServer.handleWithLogOnly(e, "The transaction debug settings cannot be read");
        }
    }
}

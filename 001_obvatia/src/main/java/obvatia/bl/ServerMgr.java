package obvatia.bl;

import obvatia.callback.CallbackManager;
import obvatia.callback.ICallbackManager;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.proxy.ProxyServerUI;
import obvatia.util.PropertiesChecked;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.Timestamp;

/**
 * Knows where the server's settings are.
 */
public class ServerMgr {

    /** The state of a server that is up and running. */
    public static final int SERVER_RUNNING = 0;

    /** The state of a server that is not started yet or is stopped. */
    public static final int SERVER_STOPPED = 1;

    private static final ServerMgr instance = new ServerMgr();

    private volatile int serverState = SERVER_STOPPED;

    private static PropertiesChecked properties;

    private static ProxyServerUI serverUI = new ProxyServerUI(null);

    /**
     * The server's settings file: <code>Config/absserver.properties</code> under the working folder.
     *
     * @throws FileNotFoundException when the working folder has none
     */
    public static String getPropertiesPath() throws FileNotFoundException {
        File file = new File("Config", "absserver.properties");
        if (!file.isFile())
            throw new FileNotFoundException(file.getAbsolutePath());
        return file.getAbsolutePath();
    }

    public static ServerMgr getInstance() {
        return instance;
    }

    /** {@link #SERVER_RUNNING} or {@link #SERVER_STOPPED}. */
    public int getServerState() {
        return serverState;
    }

    public void setServerState(int serverState) {
        this.serverState = serverState;
    }

    /**
     * The settings the running server was started with, or <code>null</code> when no server runs.
     */
    public static PropertiesChecked getPropertiesFile() {
        return properties;
    }

    public static void setPropertiesFile(PropertiesChecked prop) {
        properties = prop;
    }

    /**
     * The server's settings read again from their file, as they are now; <code>null</code> when no server runs.
     */
    public static PropertiesChecked getRefreshedPropertiesFile() throws IOException {
        PropertiesChecked prop = properties;
        if (prop == null || prop.getFileName() == null)
            return prop;
        PropertiesChecked refreshed = new PropertiesChecked(null);
        refreshed.load(prop.getFileName());
        return refreshed;
    }

    /**
     * The server's own UI; it forwards to nothing when the start opened none.
     */
    public static ProxyServerUI getServerUI() {
        return serverUI;
    }

    public static void setServerUI(ProxyServerUI ui) {
        serverUI = ui;
    }

    /**
     * Shows the plant process that runs on the server in its log and its window.
     */
    public void addPlantProcess(long executionId, String plant, String plantProcessDescription, Timestamp startTimestamp,
            Timestamp endTimestamp, int status) {
        ExceptionHandlerServer.addToLog("Running plant process " + executionId + ": " + plantProcessDescription + " of plant " + plant
                + ", started " + startTimestamp);
        serverUI.addPlantProcess(executionId, plant, plantProcessDescription, startTimestamp, endTimestamp, status);
    }

    /**
     * Shows that the plant process no longer runs on the server.
     */
    public void removePlantProcess(long executionId) {
        ExceptionHandlerServer.addToLog("Plant process " + executionId + " no longer runs");
        serverUI.removePlantProcess(executionId);
    }

    /** The manager of the progress of the server's processes. */
    public ICallbackManager getCallbackManager() {
        return CallbackManager.getInstance();
    }
}

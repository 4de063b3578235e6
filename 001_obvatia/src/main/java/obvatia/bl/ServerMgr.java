package obvatia.bl;

import obvatia.exceptions.ExceptionHandlerServer;

import java.io.File;
import java.io.FileNotFoundException;
import java.sql.Timestamp;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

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

    /** The plant processes that run on the server, by their ID: what the server shows of each. */
    private final Map<Long, String> plantProcesses = new ConcurrentHashMap<>();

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

    /**
     * Shows that the plant process runs on the server, in its log.
     */
    public void addPlantProcess(long executionId, String plant, String plantProcessDescription, Timestamp startTimestamp,
            Timestamp endTimestamp, int status) {
        String shown = plantProcessDescription + " of plant " + plant + ", started " + startTimestamp + " (status " + status + ")";
        plantProcesses.put(executionId, shown);
        ExceptionHandlerServer.addToLog("Running plant process " + executionId + ": " + shown);
    }

    /**
     * Shows that the plant process no longer runs on the server.
     */
    public void removePlantProcess(long executionId) {
        String shown = plantProcesses.remove(executionId);
        if (shown != null)
            ExceptionHandlerServer.addToLog("Plant process " + executionId + " no longer runs: " + shown);
    }

    /** {@link #SERVER_RUNNING} or {@link #SERVER_STOPPED}. */
    public int getServerState() {
        return serverState;
    }

    public void setServerState(int serverState) {
        this.serverState = serverState;
    }
}

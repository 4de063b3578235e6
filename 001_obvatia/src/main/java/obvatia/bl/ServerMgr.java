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

    private static final ServerMgr instance = new ServerMgr();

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
}

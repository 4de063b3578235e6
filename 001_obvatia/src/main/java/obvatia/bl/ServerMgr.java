package obvatia.bl;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Knows where the server's settings are, and whether the server is up.
 */
public class ServerMgr {

    /** The state of a server that is up and running. */
    public static final int SERVER_RUNNING = 0;

    /** The state of a server that is not started yet or is stopped. */
    public static final int SERVER_STOPPED = 1;

    private static final ServerMgr instance = new ServerMgr();

    private volatile int serverState = SERVER_STOPPED;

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
}

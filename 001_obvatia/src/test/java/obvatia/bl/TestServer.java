package obvatia.bl;

import obvatia.util.PropertiesChecked;

import java.net.ServerSocket;

/**
 * Starts the server as its README start does, on the shipped settings file, with the database the test names and
 * a free port (so that a running server does not collide).
 */
public final class TestServer {

    private TestServer() {
    }

    public static void start(String dbURL) throws Exception {
        PropertiesChecked prop = new PropertiesChecked(null);
        prop.load("../Config/absserver.properties");
        prop.setProperty("DBURL", dbURL);
        try (ServerSocket socket = new ServerSocket(0)) {
            prop.setProperty("SERVERPORT", String.valueOf(socket.getLocalPort()));
        }
        Main.start(prop);
    }

    /** A new in-memory database of that name. */
    public static void startInMemory(String name) throws Exception {
        start("jdbc:h2:mem:" + name + ";MODE=Oracle;DB_CLOSE_DELAY=-1");
    }
}

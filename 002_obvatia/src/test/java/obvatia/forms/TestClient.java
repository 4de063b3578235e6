package obvatia.forms;

import obvatia.bl.Main;
import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSSettings;
import obvatia.util.PropertiesChecked;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.UnixDomainSocketAddress;
import java.nio.channels.SocketChannel;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * A client logged in to a server started as the README starts it (on the shipped settings, a new in-memory
 * database and a free port), as user ANNA of business unit BU1, in language EN (ID 1). The forms' windows show on
 * the display the build names, where an Xvfb is started if no X server runs.
 */
public final class TestClient {

    private static String dbURL;

    private TestClient() {
    }

    public static void start(String name) throws Exception {
        startDisplay();
        // The name gives each test class its own database. DB_CLOSE_DELAY=-1 keeps it while no
        // connection is open.
        dbURL = "jdbc:h2:mem:" + name + ";MODE=Oracle;DB_CLOSE_DELAY=-1";
        PropertiesChecked prop = new PropertiesChecked(null);
        // The path is relative, so the tests must run from a directory beside Config.
        prop.load("../Config/absserver.properties");
        prop.setProperty("DBURL", dbURL);
        // Port 0 lets the system pick free ports. The sockets are closed before Main.start so the
        // server can bind those ports.
        try (ServerSocket socket = new ServerSocket(0); ServerSocket webService = new ServerSocket(0)) {
            prop.setProperty("SERVERPORT", String.valueOf(socket.getLocalPort()));
            prop.setProperty("WEBSERVICEPORT", String.valueOf(webService.getLocalPort()));
        }
        Main.start(prop);
        // ANNA is user 7 and EN is language 1. Tests insert rows that refer to these IDs.
        sql("insert into PLANT (PLANT_ID, CODE) values (1, 'P1')",
                "insert into BUSINESSUNIT (BUSINESSUNIT_ID, CODE, PLANT_ID) values (1, 'BU1', 1)",
                "insert into SYSUSERPROFILE (SYSUSERPROFILE_ID, NAME, PASSWORD, BUSINESSUNIT_ID) values (7, 'ANNA', 'secret', 1)",
                "insert into LANGUAGE (LANGUAGE_ID, CODE) values (1, 'EN')");
        ProxyAppServer server = ProxyAppServer.connect("localhost", Integer.parseInt(prop.getProperty("SERVERPORT")));
        SysUserProfile user = server.login("ANNA", "secret");
        // Shared only after login, so forms calling getInstance use the logged-in connection.
        ProxyAppServer.setInstance(server);
        ABSSettings.setCurrentBusinessUnit(user.getBusinessUnit());
        ABSSettings.setCurrentLanguage(server.getApplicationAccessMgr().getLanguageForCode("EN"));
    }

    public static void stop() {
        Main.stop();
    }

    /** Runs the statements on the server's database. */
    public static void sql(String... statements) throws Exception {
        try (Connection con = DriverManager.getConnection(dbURL, "obvatia", "obvatia"); Statement stmt = con.createStatement()) {
            for (String statement : statements)
                stmt.executeUpdate(statement);
        }
    }

    /** The number the query counts on the server's database. */
    public static long count(String query) throws Exception {
        try (Connection con = DriverManager.getConnection(dbURL, "obvatia", "obvatia"); Statement stmt = con.createStatement();
                java.sql.ResultSet rs = stmt.executeQuery(query)) {
            // The query must return a row. Its first column is read as a long, as from count(*).
            rs.next();
            return rs.getLong(1);
        }
    }

    /** The message of the message box the client shows (waited for), which is closed. */
    public static String closeMessageBox() throws Exception {
        JOptionPane[] pane = new JOptionPane[1];
        // Waits at most 100 × 50 ms = 5 s. If no box shows, pane[0] stays null and the next line
        // throws NullPointerException.
        for (int i = 0; i < 100 && pane[0] == null; i++) {
            Thread.sleep(50);
            for (Window window : Window.getWindows())
                if (window instanceof JDialog && window.isShowing() && !find((JDialog) window, JOptionPane.class).isEmpty())
                    pane[0] = find((JDialog) window, JOptionPane.class).get(0);
        }
        String message = String.valueOf(pane[0].getMessage());
        // Disposed on the event thread, as Swing requires for windows on screen.
        onEdt(() -> SwingUtilities.getWindowAncestor(pane[0]).dispose());
        return message;
    }

    /** Runs the work on the event dispatch thread, as the user's actions run, once the events before it are done. */
    public static void onEdt(Work work) throws Exception {
        Exception[] failure = new Exception[1];
        // Exceptions are rethrown as they are. An Error such as a failed assertion is not caught
        // here: invokeAndWait throws it wrapped in an InvocationTargetException.
        SwingUtilities.invokeAndWait(() -> {
            try {
                work.run();
            } catch (Exception e) {
                failure[0] = e;
            }
        });
        if (failure[0] != null)
            throw failure[0];
    }

    /** The components of the class in the container, in their order on the screen. */
    public static <T> List<T> find(Container container, Class<T> type) {
        List<T> found = new ArrayList<>();
        // Depth first: a component comes before the ones inside it.
        for (Component c : container.getComponents()) {
            if (type.isInstance(c))
                found.add(type.cast(c));
            if (c instanceof Container)
                found.addAll(find((Container) c, type));
        }
        return found;
    }

    /** Starts an Xvfb on the display of the build when no X server runs there. */
    public static synchronized void startDisplay() throws Exception {
        String display = System.getenv("DISPLAY");
        // Only local displays such as ":99" are handled. Unset or host-qualified displays are left
        // alone.
        if (display == null || !display.startsWith(":"))
            return;
        File socket = new File("/tmp/.X11-unix/X" + display.substring(1));
        // A connection to the display's socket means an X server answers, so nothing is started.
        try (SocketChannel channel = SocketChannel.open(UnixDomainSocketAddress.of(socket.toPath()))) {
            return;
        } catch (IOException e) {
            // no X server answers there: a socket and lock left by one that was killed are removed
            socket.delete();
            new File("/tmp/.X" + display.substring(1) + "-lock").delete();
        }
        // it ends by itself once the tests' connection to it closes; one that a test before still ends keeps the display
        // for a moment, and a new one started meanwhile stops at once: it is started again
        for (int attempt = 0; attempt < 20; attempt++) {
            // -terminate ends it when its last client disconnects. -nolisten tcp keeps it to the
            // local socket.
            Process xvfb = new ProcessBuilder("Xvfb", display, "-screen", "0", "1280x1024x24", "-nolisten", "tcp", "-terminate").redirectErrorStream(true)
                    .redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
            // Waits up to 5 s for the socket, and stops early if Xvfb exits.
            for (int i = 0; i < 100 && !socket.exists() && xvfb.isAlive(); i++)
                Thread.sleep(50);
            // Gives an Xvfb that cannot take the display time to exit before it is judged alive.
            Thread.sleep(200);
            if (xvfb.isAlive())
                return;
            // At most 20 attempts. After the last one the method returns even without a display.
            Thread.sleep(250);
        }
    }

    /** Work of a test on the screen. */
    public interface Work {
        void run() throws Exception;
    }
}

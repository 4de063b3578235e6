package obvatia;

import obvatia.proxy.ProxyAppServer;
import obvatia.ts.TSSettings;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * A touch-screen station: a frame that shows one of its screens at a time, with its version below.
 */
public abstract class ABSTSApplication extends JFrame {

    private static final long serialVersionUID = 1L;

    /** The version of the touch-screen stations. */
    public static String versionTs = "8.1";

    /** The station's screens, one shown at a time. */
    protected final JPanel screens = new JPanel(new CardLayout());

    private final JLabel lblVersion = new JLabel(" ", SwingConstants.RIGHT);

    protected ABSTSApplication() {
        setDefaultCloseOperation(EXIT_ON_CLOSE);
    }

    /**
     * Prepares the station's start: the connection to the server of <code>Config/absclient.properties</code> (or of
     * the host and port given as the arguments).
     */
    protected static void initialize(String[] args) throws Exception {
        if (args != null && args.length >= 2)
            ProxyAppServer.setInstance(ProxyAppServer.connect(args[0], Integer.parseInt(args[1])));
        ProxyAppServer.getInstance();
    }

    /** Lays the frame out: the screens, the version below them. */
    protected void complete() {
        lblVersion.setFont(TSSettings.TEXT_FONT);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(screens, BorderLayout.CENTER);
        getContentPane().add(lblVersion, BorderLayout.SOUTH);
    }

    public void setVersion(String version) {
        lblVersion.setText(version);
    }

    /** Shows the frame over the whole screen (as a station fills its touch screen), in front and not iconified. */
    public void checkWindowState() {
        if ((getExtendedState() & Frame.ICONIFIED) != 0)
            setExtendedState(getExtendedState() & ~Frame.ICONIFIED);
        setBounds(GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds());
        setVisible(true);
        toFront();
    }
}

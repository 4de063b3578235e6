/*
 * Shows the server's state, version, database and connection counts in labels, with three
 * scrolling lists of messages, users and plant processes, and a stop button. Every public method
 * except the constructor posts its change with `invokeLater`, so the labels, list models, row maps
 * and connection counts are only touched on the Swing event thread. User and process rows are
 * keyed by session or execution ID in maps that keep each row's current text. An update finds that
 * text in the list model and replaces it in place.
 */
package obvatia.bl;

import obvatia.proxy.IServerUI;
import obvatia.util.ABSResourceBundle;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.GridLayout;
import java.sql.Timestamp;
import java.text.MessageFormat;
import java.util.HashMap;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

/**
 * The application server's own window, opened by the server's start when its settings ask for it
 * (<code>SERVERUI=YES</code>): the server's state, database and connections, its messages, users and plant
 * processes. The server updates it through {@link obvatia.proxy.ProxyServerUI}.
 */
public class FrameServer extends JFrame implements IServerUI {

    private static final long serialVersionUID = 1L;

    private final ABSResourceBundle res = ABSResourceBundle.getBundle("FrameServer_Res");

    private final JLabel lblState = new JLabel();
    private final JLabel lblVersion = new JLabel();
    private final JLabel lblDatabase = new JLabel();
    private final JLabel lblConnections = new JLabel();
    private final JButton btnStop = new JButton();

    /**
     * Capped at 1000 entries by `addMessage`.
     */
    private final DefaultListModel<String> messages = new DefaultListModel<String>();
    private final DefaultListModel<String> users = new DefaultListModel<String>();
    private final DefaultListModel<String> processes = new DefaultListModel<String>();

    /** The row text of each user (by session) and plant process (by execution). */
    private final HashMap<Long, String> userRows = new HashMap<Long, String>();
    private final HashMap<Long, String> processRows = new HashMap<Long, String>();

    /** Single-task connections opened, full ones opened, the most single-task ones, the most full ones. */
    private final long[] connections = new long[4];

    public FrameServer() {
        JPanel info = new JPanel(new GridLayout(4, 1));
        info.add(lblState);
        info.add(lblVersion);
        info.add(lblDatabase);
        info.add(lblConnections);
        JTabbedPane tabs = new JTabbedPane();
        tabs.addTab(res.getString("tabMessages"), new JScrollPane(new JList<String>(messages)));
        tabs.addTab(res.getString("tabUsers"), new JScrollPane(new JList<String>(users)));
        tabs.addTab(res.getString("tabProcesses"), new JScrollPane(new JList<String>(processes)));
        btnStop.setText(res.getString("btnStop"));
        // Releases the latch that `main` waits on, so `main`'s thread, not the event thread, runs
        // `stop` and exits the JVM.
        btnStop.addActionListener(e -> Main.requestStop());
        JPanel buttons = new JPanel();
        buttons.add(btnStop);
        getContentPane().add(info, BorderLayout.NORTH);
        getContentPane().add(tabs, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        // Closing the window only disposes it; the server keeps running.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setSize(800, 500);
        setVisible(true);
    }

    public void setConnectionsSingleOpened(long openedEjbConnections) {
        setConnections(0, openedEjbConnections);
    }

    public void setConnectionsFullOpened(long openedEjbConnections) {
        setConnections(1, openedEjbConnections);
    }

    public void setMaxConnectionsSingle(long maxEjbConnections) {
        setConnections(2, maxEjbConnections);
    }

    public void setMaxConnectionsFull(long maxEjbConnections) {
        setConnections(3, maxEjbConnections);
    }

    /**
     * The array is written on the event thread, and all four counts are formatted each time. The
     * format's arguments are single opened, single maximum, full opened, full maximum, so
     * `setConnectionsFullOpened(3)` writes slot 1 and fills the third argument.
     */
    private void setConnections(int index, long number) {
        SwingUtilities.invokeLater(() -> {
            connections[index] = number;
            lblConnections.setText(MessageFormat.format(res.getString("lblConnections"), connections[0], connections[2], connections[1], connections[3]));
        });
    }

    public void setServerVersion(String serverVersion) {
        SwingUtilities.invokeLater(() -> lblVersion.setText(MessageFormat.format(res.getString("lblVersion"), serverVersion)));
    }

    public void showState(int state) {
        // The bundle key is "state" followed by the number, so each state passed in needs its own
        // entry in `FrameServer_Res`.
        SwingUtilities.invokeLater(() -> lblState.setText(res.getString("state" + state)));
    }

    public void beginWaitCursor() {
        SwingUtilities.invokeLater(() -> setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR)));
    }

    public void endWaitCursor() {
        SwingUtilities.invokeLater(() -> setCursor(Cursor.getDefaultCursor()));
    }

    public void addMessage(String msg) {
        SwingUtilities.invokeLater(() -> {
            messages.addElement(msg);
            // Only the newest 1000 messages are kept: adding the 1001st drops the oldest.
            if (messages.size() > 1000)
                messages.remove(0);
        });
    }

    public void addUser(String currentUserName, long sessionID, boolean isSingleTask, String computerOrIpAddress) {
        // For example, user1 from host1 in a single-task session shows as "user1 (host1)" followed
        // by the bundle's single-task text.
        setRow(users, userRows, sessionID, currentUserName + " (" + computerOrIpAddress + ")" + (isSingleTask ? " " + res.getString("singleTask") : ""));
    }

    public void updateUser(long sessionID, String stationName) {
        // The map is read on the event thread. An unknown or removed session is ignored, and
        // `setRow` applies the new text in a later event.
        SwingUtilities.invokeLater(() -> {
            String row = userRows.get(sessionID);
            if (row != null)
                setRow(users, userRows, sessionID, row.replaceFirst(" \\[.*\\]$", "") + " [" + stationName + "]");
        });
    }

    public void removeUser(long sessionID) {
        setRow(users, userRows, sessionID, null);
    }

    public void addPlantProcess(long executionId, String plant, String plantProcessDescription, Timestamp startTimestamp, Timestamp endTimestamp, int status) {
        // A missing end time leaves the text after " - " empty until `updatePlantProcess` fills it
        // in.
        setRow(processes, processRows, executionId, plant + " " + plantProcessDescription + " " + startTimestamp + " - " + (endTimestamp != null ? endTimestamp : "") + " (" + status + ")");
    }

    public void updatePlantProcess(long executionId, Timestamp endTimestamp, int status) {
        SwingUtilities.invokeLater(() -> {
            String row = processRows.get(executionId);
            if (row != null)
                setRow(processes, processRows, executionId, row.substring(0, row.lastIndexOf(" - ")) + " - " + endTimestamp + " (" + status + ")");
        });
    }

    public void removePlantProcess(long executionId) {
        setRow(processes, processRows, executionId, null);
    }

    /** Puts the row of the key in the list, in place of the one it had; a row of <code>null</code> removes it. */
    private void setRow(DefaultListModel<String> list, HashMap<Long, String> rows, long key, String row) {
        // A replaced row keeps its position in the list; a new key's row is appended.
        SwingUtilities.invokeLater(() -> {
            String old = rows.remove(key);
            int index = old != null ? list.indexOf(old) : -1;
            if (index >= 0)
                list.remove(index);
            if (row == null)
                return;
            rows.put(key, row);
            // When there was no old row, the index is -1, so the row goes to the end.
            list.add(index >= 0 ? index : list.size(), row);
        });
    }

    public void setSIDUserNamePassword(String dbSID, String dbUser, String dbPassword, String dbServerName) {
        // The password is not shown: the label gets the user, server name and SID, in that order.
        SwingUtilities.invokeLater(() -> lblDatabase.setText(MessageFormat.format(res.getString("lblDatabase"), dbUser, dbServerName, dbSID)));
    }

    public void updateUI() {
        // Re-applies the current look and feel to every component of the window.
        SwingUtilities.invokeLater(() -> SwingUtilities.updateComponentTreeUI(this));
    }

    public void setTitle(String hostName, int portNumber, String dbSID, String dbUser) {
        // The port is passed as a string because `MessageFormat` formats a number with grouping,
        // which could turn 1099 into "1,099".
        SwingUtilities.invokeLater(() -> setTitle(MessageFormat.format(res.getString("title"), hostName, String.valueOf(portNumber), dbUser, dbSID)));
    }

    public void enableButtons(boolean enable) {
        // Only the stop button is affected.
        SwingUtilities.invokeLater(() -> btnStop.setEnabled(enable));
    }
}

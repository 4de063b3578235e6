package obvatia.util;

import java.awt.GraphicsEnvironment;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * The handling of errors of a program of the system: where its error log is written; the client's errors are
 * logged and shown to the user.
 */
public class ExceptionHandler {

    private static final Logger log = Logger.getLogger("obvatia");

    /**
     * The name of the log file <code>name</code>, after the prefix (a folder or a program's name, or nothing).
     */
    public static String getFileName(String prefix, String name) {
        return prefix + name + ".log";
    }

    /**
     * Logs the error and shows its message.
     */
    public static void handle(Exception e) {
        handle(e, e.getMessage() != null ? e.getMessage() : e.toString());
    }

    /**
     * Logs the error with the message and shows the message.
     */
    public static void handle(Exception e, String message) {
        log.error(message, e);
        if (!GraphicsEnvironment.isHeadless())
            SwingUtilities.invokeLater(() -> JOptionPane.showMessageDialog(null, message, "Error", JOptionPane.ERROR_MESSAGE));
    }

    /**
     * Logs the error with the message and shows the message with the error's in a message box, waiting until the
     * user closes it.
     */
    public static void handleWithDialog(Exception e, String message) {
        log.error(message, e);
        if (GraphicsEnvironment.isHeadless())
            return;
        String text = (message == null || message.isEmpty() ? "" : message + "\n") + (e.getMessage() != null ? e.getMessage() : e.toString());
        if (SwingUtilities.isEventDispatchThread())
            JOptionPane.showMessageDialog(null, text, "Error", JOptionPane.ERROR_MESSAGE);
        else
            SwingUtilities.invokeLater(() -> JOptionPane.showMessageDialog(null, text, "Error", JOptionPane.ERROR_MESSAGE));
    }

    /**
     * Writes the message in the log.
     */
    public static void addToLog(String message) {
        log.info(message);
    }

    /**
     * Logs the error with the message, without showing it.
     */
    public static void handleWithLogOnly(Exception e, String message) {
        log.error(message, e);
    }
}

package obvatia.util;

import obvatia.exceptions.ExceptionHandlerBase;

import java.awt.GraphicsEnvironment;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Handles the errors of the client (and of the code it shares with the server): each is logged and, where a user
 * sees a screen, shown in a message box.
 */
public class ExceptionHandler extends ExceptionHandlerBase {

    /**
     * Logs the error and shows its message.
     */
    public static void handle(Exception e) {
        log.error(e.getMessage(), e);
        if (GraphicsEnvironment.isHeadless())
            return;
        String message = e.getMessage() != null ? e.getMessage() : e.toString();
        SwingUtilities.invokeLater(() -> JOptionPane.showMessageDialog(null, message, "Error", JOptionPane.ERROR_MESSAGE));
    }

    /**
     * Logs the error with the message, without showing it.
     */
    public static void handleWithLogOnly(Exception e, String message) {
        log.error(message, e);
    }
}

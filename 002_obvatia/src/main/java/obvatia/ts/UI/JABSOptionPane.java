package obvatia.ts.UI;

import obvatia.ts.TSSettings;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

/**
 * The message and question boxes of the touch-screen stations, in their large font; a message's lines are kept.
 */
public class JABSOptionPane {

    private JABSOptionPane() {
    }

    /**
     * Asks the question (or shows the message) and answers the option the user chose, as {@link JOptionPane} does.
     */
    public static int showConfirmDialog(Component parent, Object message, String title, int optionType, int messageType) {
        Object shown = message;
        if (message instanceof String) {
            JLabel label = new JLabel("<html>" + ((String) message).replace("&", "&amp;").replace("<", "&lt;").replace("\n", "<br>") + "</html>");
            label.setFont(TSSettings.TEXT_FONT);
            shown = label;
        }
        return JOptionPane.showConfirmDialog(parent, shown, title, optionType, messageType);
    }
}

package obvatia.scan;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.KeyStroke;

/**
 * A button of a scan screen whose action also runs on its function key, wherever the focus is in its window (the
 * user's hands stay on the scanner and keyboard).
 */
public class JScanButton extends JButton {

    private static final long serialVersionUID = 1L;

    public JScanButton(int keyCode, String text, Action action) {
        super(action);
        setText(text);
        getInputMap(WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(keyCode, 0), "scanButtonKey");
        getActionMap().put("scanButtonKey", action);
    }
}

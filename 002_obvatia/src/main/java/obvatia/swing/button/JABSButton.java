package obvatia.swing.button;

import java.awt.Insets;

import javax.swing.JButton;

/**
 * A button of the client; a tool bar's button is small and shows its icon before its text.
 */
public class JABSButton extends JButton {

    private static final long serialVersionUID = 1L;

    public JABSButton() {
        this(false);
    }

    public JABSButton(boolean toolBarButton) {
        if (toolBarButton) {
            setMargin(new Insets(1, 4, 1, 4));
            setFocusPainted(false);
        }
    }

    /** Whether the TAB key moves the focus to the button. */
    public void setTABTraverseable(boolean traverseable) {
        setFocusable(traverseable);
    }
}

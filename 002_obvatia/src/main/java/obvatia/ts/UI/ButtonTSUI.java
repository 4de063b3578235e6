package obvatia.ts.UI;

import obvatia.ts.TSSettings;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JButton;

/**
 * A touch-screen button: large font, white on blue, in the colour given for it while it is disabled.
 */
public class ButtonTSUI extends JButton {

    private static final long serialVersionUID = 1L;

    private Color enabledBackground = TSSettings.COLOR_BTN_BACKGROUND;

    private Color disabledBackground;

    public ButtonTSUI() {
        this("");
    }

    public ButtonTSUI(String text) {
        this(text, false);
    }

    /**
     * @param raised whether the button stands out with a raised border
     */
    public ButtonTSUI(String text, boolean raised) {
        super(text);
        setFont(TSSettings.TEXT_BOLD_FONT);
        setForeground(Color.WHITE);
        setBackground(TSSettings.COLOR_BTN_BACKGROUND);
        setFocusPainted(false);
        setBorder(raised ? BorderFactory.createRaisedBevelBorder() : BorderFactory.createLineBorder(Color.WHITE, 2));
        setOpaque(true);
    }

    /** The colour of the button while it is disabled. */
    public void setDisabledBackground(Color color) {
        disabledBackground = color;
        if (!isEnabled())
            super.setBackground(color);
    }

    @Override
    public void setBackground(Color color) {
        enabledBackground = color;
        if (isEnabled() || disabledBackground == null)
            super.setBackground(color);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        super.setBackground(!enabled && disabledBackground != null ? disabledBackground : enabledBackground);
    }
}

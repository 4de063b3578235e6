package obvatia.ts.UI;

import obvatia.ts.TSSettings;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.plaf.metal.MetalButtonUI;

/**
 * A touch-screen button: large font, white on blue, in the colour given for it while it is disabled. A button given
 * a colour for while it is disabled (a button used as a field) shows its text in its own colour then too; other
 * disabled buttons in the look and feel's disabled text colour.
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

    /** The colour of the button while it is disabled; a button used as a field so shows black text until given another colour. */
    public void setDisabledBackground(Color color) {
        if (disabledBackground == null)
            setForeground(Color.BLACK);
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

    /** The look and feel's (Metal's) button, which paints the text of a button used as a field in its colour. */
    @Override
    public void updateUI() {
        setUI(new MetalButtonUI() {
            @Override
            protected Color getDisabledTextColor() {
                return disabledBackground != null ? ButtonTSUI.this.getForeground() : super.getDisabledTextColor();
            }
        });
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        super.setBackground(!enabled && disabledBackground != null ? disabledBackground : enabledBackground);
    }
}

/*
 * Holds the touch-screen stations' fonts, button size, colours and row height as shared static
 * constants that the screens read directly.
 */
package obvatia.ts;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;

/**
 * The look of the touch-screen stations: fonts, sizes and colours large enough for fingers.
 */
public class TSSettings {

    public static final Font BUTTON_DIGIT_FONT = new Font("Dialog", Font.BOLD, 48);
    public static final Font TEXT_FONT = new Font("Dialog", Font.PLAIN, 20);
    public static final Font TEXT_BOLD_FONT = new Font("Dialog", Font.BOLD, 20);
    public static final Dimension MIN_BUTTON_SIZE_CGP = new Dimension(200, 150);
    public static final Color COLOR_BTN_BACKGROUND = new Color(0, 84, 147);
    public static final Color COLOR_BTN_PRESSED_BACKGROUND = new Color(0, 120, 200);
    public static final Color COLOR_GRID_SELECTED_ROW = new Color(255, 236, 160);
    public static final int TABLE_ROW_HEIGHT = 40;

    /**
     * Protected, so the settings are read through the constants and not through instances made
     * elsewhere.
     */
    protected TSSettings() {
    }
}

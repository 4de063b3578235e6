package obvatia.util;

import java.awt.Color;

/**
 * The colours the client's forms mark cells and rows with.
 */
public final class ABSStyleProperties {

    /** A row or cell that needs the user's attention (an inactive client, a count below 0). */
    public static final Color NEW_RED_COLOR = new Color(255, 150, 150);

    /** A cell the user writes in. */
    public static final Color NEW_YELLOW_COLOR = new Color(255, 255, 180);

    /** An invoice that is settled. */
    public static final Color NEW_GREEN_COLOR = new Color(200, 240, 200);

    private ABSStyleProperties() {
    }
}

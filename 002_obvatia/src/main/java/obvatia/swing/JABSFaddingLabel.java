package obvatia.swing;

import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * The title of a list or dialog: centred, in bold.
 */
public class JABSFaddingLabel extends JLabel {

    private static final long serialVersionUID = 1L;

    public JABSFaddingLabel() {
        setHorizontalAlignment(SwingConstants.CENTER);
        setFont(getFont().deriveFont(Font.BOLD));
    }
}

package obvatia.scan;

import java.awt.Font;

import javax.swing.JLabel;

/**
 * The label of the field that takes the ID codes scanned: in bold, as the field it names is where the user scans.
 */
public class JIDCodeLabel extends JLabel {

    private static final long serialVersionUID = 1L;

    public JIDCodeLabel() {
        setFont(getFont().deriveFont(Font.BOLD));
    }
}

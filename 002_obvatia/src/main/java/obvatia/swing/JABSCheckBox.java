package obvatia.swing;

import javax.swing.JCheckBox;

/**
 * A check box of the client, which says what it stands for in its tool tip.
 */
public class JABSCheckBox extends JCheckBox {

    private static final long serialVersionUID = 1L;

    public JABSCheckBox() {
        super();
    }

    public JABSCheckBox(String text) {
        super(text);
        setToolTipText(text);
    }
}

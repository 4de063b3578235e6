package obvatia.swing.button;

import obvatia.util.ABSResourceBundle;

/**
 * The button that takes the selected object.
 */
public class JABSSelectButton extends JABSButton {

    private static final long serialVersionUID = 1L;

    public JABSSelectButton() {
        setText(ABSResourceBundle.getBundle("Swing_Res").getString("btnSelect"));
    }
}

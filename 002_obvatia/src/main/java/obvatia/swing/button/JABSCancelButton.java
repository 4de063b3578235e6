package obvatia.swing.button;

import obvatia.util.ABSResourceBundle;

/**
 * The button that closes a dialog without taking anything.
 */
public class JABSCancelButton extends JABSButton {

    private static final long serialVersionUID = 1L;

    public JABSCancelButton(boolean toolBarButton) {
        super(toolBarButton);
        setText(ABSResourceBundle.getBundle("Swing_Res").getString("btnCancel"));
    }
}

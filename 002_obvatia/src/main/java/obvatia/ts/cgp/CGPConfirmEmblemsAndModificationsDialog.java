package obvatia.ts.cgp;

import obvatia.proxy.ProxyAppServer;
import obvatia.ts.UI.JABSOptionPane;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ExceptionHandler;

import java.awt.Frame;
import java.util.ArrayList;

import javax.swing.JOptionPane;

/**
 * Shows the emblems and modifications of a garment that the user confirms before it is sorted.
 */
public class CGPConfirmEmblemsAndModificationsDialog {

    private final Frame owner;

    private ArrayList<String> modifications = new ArrayList<>();

    public CGPConfirmEmblemsAndModificationsDialog(Frame owner, long uniqueItemID) {
        this.owner = owner;
        try {
            modifications = ProxyAppServer.getInstance().getScanMgr().getEmblemsAndModifications(uniqueItemID);
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
    }

    /** Whether the garment has emblems or modifications to confirm. */
    public boolean shouldDisplayDialog() {
        return !modifications.isEmpty();
    }

    /** Shows them; the box closes when the user confirms. */
    public void setVisible(boolean visible) {
        if (visible)
            JABSOptionPane.showConfirmDialog(owner, String.join("\n", modifications),
                    ABSResourceBundle.getBundle("TSCGP_Res").getString("titleEmblems"), JOptionPane.DEFAULT_OPTION, JOptionPane.INFORMATION_MESSAGE);
    }
}

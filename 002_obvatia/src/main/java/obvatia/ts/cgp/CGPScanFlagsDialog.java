package obvatia.ts.cgp;

import obvatia.bl.garment.Flag;
import obvatia.ts.UI.JABSOptionPane;
import obvatia.util.ABSResourceBundle;

import java.awt.Frame;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Asks the instructions (flags) a scanned garment has, in the scan dialog named: the user ticks those carried out.
 */
public class CGPScanFlagsDialog {

    private final Frame owner;

    private final String dialog;

    private final List<JCheckBox> boxes = new ArrayList<>();

    private final List<Flag> flags;

    public CGPScanFlagsDialog(Frame owner, String dialog, List<Flag> flags) {
        this.owner = owner;
        this.dialog = dialog;
        this.flags = flags;
        for (Flag flag : flags)
            boxes.add(new JCheckBox(flag.getCode() + " " + (flag.getDescription() == null ? "" : flag.getDescription()), true));
    }

    /** Asks the user; the box closes when the user confirms. */
    public void setVisible(boolean visible) {
        if (!visible)
            return;
        JPanel panel = new JPanel(new GridLayout(0, 1));
        for (JCheckBox box : boxes) {
            box.setFont(TSSettingsCGP.TEXTFIELD_LOGIN);
            panel.add(box);
        }
        JABSOptionPane.showConfirmDialog(owner, panel, ABSResourceBundle.getBundle("TSCGP_Res").getString("titleFlags") + " (" + dialog + ")",
                JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE);
    }

    /** The flags the user carried out. */
    public ArrayList<Flag> getScanFlags() {
        ArrayList<Flag> done = new ArrayList<>();
        for (int i = 0; i < flags.size(); i++)
            if (boxes.get(i).isSelected())
                done.add(flags.get(i));
        return done;
    }
}

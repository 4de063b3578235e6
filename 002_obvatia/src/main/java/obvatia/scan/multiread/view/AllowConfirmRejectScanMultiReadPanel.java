package obvatia.scan.multiread.view;

import java.awt.Component;
import java.text.MessageFormat;

import javax.swing.JOptionPane;

/**
 * The reject scan of an inscan: the items read are the ones the user sets aside; confirming them (after the user
 * agrees, asked over the window that holds the screen) drops them from the inscan, so that no scan of theirs is
 * recorded. Its details panel switches back to the regular inscan.
 */
public class AllowConfirmRejectScanMultiReadPanel extends AllowConfirmMultiReadPanel {

    private static final long serialVersionUID = 1L;

    private Component parentPresentationObject;

    public AllowConfirmRejectScanMultiReadPanel(int screenType) {
        super(screenType);
    }

    @Override
    protected void initBatchContentsDetailsPanel() {
        setDetailsPanel(new MultiReadScanModeDetailsPanel("btnRegularMode", "SWITCH_REGULAR_INSCAN_MODE"));
    }

    /** The window the screen asks its questions over. */
    public void setParentPresentationObject(Component parentPresentationObject) {
        this.parentPresentationObject = parentPresentationObject;
    }

    @Override
    protected void actionConfirm() {
        int items = getContentPanel().getNoOfItemsInMainTable();
        if (JOptionPane.showConfirmDialog(parentPresentationObject, MessageFormat.format(res.getString("msgRejectItems"), items),
                res.getString("titleQuestion"), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
            actionReject();
    }
}

/*
 * Offers every repair type as a button. Choosing one has the scan manager process a repair scan
 * for the garment and sort box given. After that, the parent dialog closes and tells its
 * listeners.
 */
package obvatia.ts.cgp;

import obvatia.bl.garment.RepairType;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ExceptionHandler;

import java.awt.Frame;

/**
 * Lets the user send the garment out of its sort box for repair, with the repair it needs.
 */
public class CGPRepairTypesSelectionDialog extends CGPButtonsDialog {

    private static final long serialVersionUID = 1L;

    private final long uniqueItemID;

    private final int boxNumber;

    public CGPRepairTypesSelectionDialog(Frame owner, long uniqueItemID, int boxNumber) {
        super(owner, "", true);
        // The title is set here because res, an instance field, cannot be read in the argument to
        // super.
        setTitle(res.getString("titleRepair"));
        this.uniqueItemID = uniqueItemID;
        this.boxNumber = boxNumber;
        try {
            setOptions(ProxyAppServer.getInstance().getScanMgr().genericGetAll(null, RepairType.class),
                    r -> r.getCode() + " " + (r.getDescription() == null ? "" : r.getDescription()));
        } catch (Exception e) {
            // If the types cannot be loaded, the error is shown and no option buttons are added.
            ExceptionHandler.handleWithDialog(e, "");
        }
    }

    @Override
    protected void optionChosen(Object option) throws Exception {
        ProxyAppServer.getInstance().getScanMgr().processCGPRepairScan(uniqueItemID, ((RepairType) option).getID(), boxNumber);
    }
}

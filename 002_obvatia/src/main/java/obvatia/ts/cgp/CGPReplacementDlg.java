package obvatia.ts.cgp;

import obvatia.bl.garment.ReasonCode;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ExceptionHandler;
import obvatia.util.SelectionCriteria;

import java.awt.Frame;

/**
 * Shows itself to let the user replace the garment (mode 1) or take it out of circulation (mode 2), for a garment
 * reason chosen; its listeners are told when it is done.
 */
public class CGPReplacementDlg extends CGPButtonsDialog {

    private static final long serialVersionUID = 1L;

    private final long uniqueItemID;

    private final int mode;

    public CGPReplacementDlg(Frame owner, String title, long uniqueItemID, String primaryID, int mode) {
        super(owner, title + " " + primaryID, false);
        this.uniqueItemID = uniqueItemID;
        this.mode = mode;
        try {
            SelectionCriteria sc = new SelectionCriteria();
            sc.addCondition("GARMENTREASON", SelectionCriteria.EQUAL, "Y", SelectionCriteria.AND);
            setOptions(ProxyAppServer.getInstance().getScanMgr().genericGetAll(sc, ReasonCode.class), ReasonCode::getCode);
            setVisible(true);
        } catch (Exception e) {
            ExceptionHandler.handleWithDialog(e, "");
        }
    }

    @Override
    protected void optionChosen(Object option) throws Exception {
        ProxyAppServer.getInstance().getScanMgr().processCGPReplacement(uniqueItemID, ((ReasonCode) option).getID(), mode);
    }
}

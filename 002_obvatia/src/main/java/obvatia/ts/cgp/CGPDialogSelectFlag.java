package obvatia.ts.cgp;

import obvatia.bl.garment.Flag;
import obvatia.proxy.ProxyAppServer;

import java.awt.Frame;
import java.util.ArrayList;

/**
 * Lets the user give the garment scanned last a flag: an instruction that is asked when the garment is scanned next.
 */
public class CGPDialogSelectFlag extends CGPButtonsDialog {

    private static final long serialVersionUID = 1L;

    private String idCode;

    @SuppressWarnings("unchecked")
    public CGPDialogSelectFlag(Frame owner, String title, ArrayList flags) {
        super(owner, title, true);
        setOptions((ArrayList<Flag>) flags, f -> f.getCode() + " " + (f.getDescription() == null ? "" : f.getDescription()));
    }

    /** The tag of the garment that gets the flag. */
    public void setIDCode(String idCode) {
        this.idCode = idCode;
    }

    @Override
    protected void optionChosen(Object option) throws Exception {
        ProxyAppServer.getInstance().getGarmentMgr().addFlagToUniqueItem(idCode, ((Flag) option).getID());
    }
}

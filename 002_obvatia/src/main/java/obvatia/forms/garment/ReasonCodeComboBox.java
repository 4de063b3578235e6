package obvatia.forms.garment;

import obvatia.bl.garment.ReasonCode;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.JABSComboBox;
import obvatia.util.ExceptionHandler;
import obvatia.util.SelectionCriteria;

/**
 * A combo box of reason codes, after an empty item (no reason).
 */
public class ReasonCodeComboBox extends JABSComboBox {

    private static final long serialVersionUID = 1L;

    /** A combo box of all the reason codes. */
    public static ReasonCodeComboBox createComboBox() {
        ReasonCodeComboBox comboBox = new ReasonCodeComboBox();
        comboBox.refresh(new SelectionCriteria());
        return comboBox;
    }

    /** Lists the reason codes the criteria select. */
    public void refresh(SelectionCriteria sc) {
        try {
            setItems(ProxyAppServer.getInstance().getGarmentMgr().genericGetAll(sc, ReasonCode.class), true);
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
    }

    @Override
    protected String getDisplayText(Object item) {
        return ((ReasonCode) item).getCode();
    }
}

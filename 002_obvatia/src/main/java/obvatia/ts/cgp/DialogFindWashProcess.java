package obvatia.ts.cgp;

import obvatia.bl.product.WashingProcess;
import obvatia.proxy.ProxyAppServer;
import obvatia.ts.SelectedItemEvent;
import obvatia.ts.SelectedItemListener;

import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user choose the washing process a batch is washed with; the listeners are given the one chosen.
 */
public class DialogFindWashProcess extends CGPButtonsDialog {

    private static final long serialVersionUID = 1L;

    private final transient List<SelectedItemListener> listeners = new ArrayList<>();

    public DialogFindWashProcess(Frame owner) {
        super(owner, "", true);
        setTitle(res.getString("titleWashingProcess"));
    }

    public void addSelectedItemListener(SelectedItemListener listener) {
        listeners.add(listener);
    }

    /**
     * Offers the washing processes the product can be washed with: as products have no washing process of their own,
     * all of them (for no product, -1, too).
     */
    public void refreshDataForProduct(long productID) throws Exception {
        ArrayList<WashingProcess> processes = ProxyAppServer.getInstance().getScanMgr().genericGetAll(null, WashingProcess.class);
        setOptions(processes, p -> p.getCode() + " " + (p.getDescription() == null ? "" : p.getDescription()));
    }

    @Override
    protected void optionChosen(Object option) {
        for (SelectedItemListener listener : listeners)
            listener.itemSelected(new SelectedItemEvent(this, option));
    }
}

package obvatia.ts.cgp;

import obvatia.bl.delivery.PackingNote;
import obvatia.bl.scan.CGPBatch;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSGridBagPanel;
import obvatia.swing.ABSSettings;
import obvatia.ts.UI.ButtonTSUI;
import obvatia.util.ExceptionHandler;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridLayout;

import javax.swing.JPanel;

/**
 * The packing list of the batch sorted at the clean workstation: the route collection details of its stops and the
 * manco table of its items still missing. Finishing the packing puts each sort box on a packing note, printed, and
 * finishes the batch.
 */
public class ScreenPackingList extends JCGPBasePanel {

    private static final long serialVersionUID = 1L;

    private final RouteCollectionDetailsTable routeDetails = new RouteCollectionDetailsTable();

    private final MancoTable mancoTable = new MancoTable();

    public ScreenPackingList(Frame parentFrame) {
        super(parentFrame);
        setTitle(res.getString("titlePackingList"));
        ABSGridBagPanel content = new ABSGridBagPanel();
        content.setOpaque(false);
        content.addFilledComponent(routeDetails, 1, 1, GridBagConstraints.BOTH);
        content.addFilledComponent(mancoTable, 2, 1, GridBagConstraints.BOTH);
        setContent(content);
        ButtonTSUI btnFinish = new ButtonTSUI(res.getString("btnFinishPacking"), true);
        btnFinish.addActionListener(e -> finishPacking());
        ButtonTSUI btnSort = new ButtonTSUI(res.getString("btnBackToSorting"), true);
        btnSort.addActionListener(e -> backToSorting());
        JPanel toolbar = new JPanel(new GridLayout(0, 1, 4, 4));
        toolbar.add(btnFinish);
        toolbar.add(btnSort);
        setToolbar(toolbar);
    }

    /** The batch's packing list is open: it shows what is missing. */
    @Override
    public void setInitialMode() {
        super.setInitialMode();
        setStatus(CGPBatch.STATUS_PACKING);
        refresh();
    }

    /** Shows the batch's stops and missing items. */
    public void refresh() {
        if (TSSettingsCGP.currentBatch == null)
            return;
        try {
            routeDetails.setCgpBatchID(TSSettingsCGP.currentBatch.getID());
            routeDetails.populate(null);
            mancoTable.setMancoItems(ProxyAppServer.getInstance().getScanMgr().getMissingItemsOfCGPBatch(TSSettingsCGP.currentBatch.getID()));
            mancoTable.populate(null);
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
    }

    private void setStatus(int status) {
        if (TSSettingsCGP.currentBatch == null)
            return;
        try {
            TSSettingsCGP.currentBatch.setStatus(status);
            ProxyAppServer.getInstance().getScanMgr().genericStore(TSSettingsCGP.currentBatch);
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
    }

    private void backToSorting() {
        setStatus(CGPBatch.STATUS_SORTING);
        showScreen(3);
    }

    /** Packs the sort boxes of the batch on packing notes, prints them and finishes the batch. */
    public void finishPacking() {
        if (TSSettingsCGP.currentBatch == null)
            return;
        try {
            for (PackingNote note : ProxyAppServer.getInstance().getScanMgr().finishCGPBatchPacking(TSSettingsCGP.currentBatch.getID(),
                    ABSSettings.getWorkstationSettings().getID()))
                TSSettingsCGP.printDeliveryNote(note, "TSSorting");
            TSSettingsCGP.currentBatch = null;
            showScreen(3);
        } catch (Exception e) {
            ExceptionHandler.handleWithDialog(e, "");
        }
    }

    @Override
    public void close() {
        routeDetails.dispose();
        mancoTable.dispose();
    }
}

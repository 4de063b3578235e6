package obvatia.scan.multiread.view;

import obvatia.bl.scan.MultiReadExceptionReasonInfo;
import obvatia.bl.scan.MultiReadScanBatch;
import obvatia.bl.scan.MultiReadStackCheckStackContents;
import obvatia.comm.MultiReadScanEvent;
import obvatia.forms.scan.IMultiReadStackCheckContentPanel;
import obvatia.forms.scan.MultiReadStackCheckNoRefreshUponRemoveItemsPanel;
import obvatia.forms.scan.MultiReadStackCheckRefreshUponRemoveItemsPanel;
import obvatia.proxy.ProxyAppServer;
import obvatia.scan.multiread.MultiReadScanBatchManager;
import obvatia.scan.multiread.StackCheckMultiReadTagContainer;
import obvatia.scan.multiread.configuration.ConfigurationFactory;
import obvatia.scan.multiread.events.MultiReadValidationEvent;
import obvatia.scan.multiread.exceptions.ExceptionHandlerFactory;
import obvatia.scan.multiread.view.factory.MultiReadPanelFactory;
import obvatia.scan.multiread.view.table.IMultiReadBatchContentsTable;
import obvatia.scan.multiread.view.table.IMultiReadExceptionReasonInfoTable;
import obvatia.util.ABSResourceBundle;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * A multi-read screen of the client: the user starts the reading; the tags the workstation's reader reads are checked
 * as a stack, whose contents and exceptions the screen shows in its stack-check panel (the items on the stack, so that
 * items removed from the stack leave the list, when the setting <code>STACKCHECKREFRESHUPONREMOVEITEMS</code> says
 * so: a tag not read again for four tag validation intervals has left the stack; else the contents read so far,
 * grouped, with the exceptions); the user confirms them (each item's scan of the
 * batch's transaction is recorded) or rejects them.
 */
public class AllowConfirmMultiReadPanel extends GeneralMultiReadPanel implements IMultiReadBatchContentsTable {

    private static final long serialVersionUID = 1L;

    protected static final ABSResourceBundle res = ABSResourceBundle.getBundle("MultiReadScan_Res");

    protected final JButton btnStart = new JButton(res.getString("btnStart"));

    protected final JButton btnConfirm = new JButton(res.getString("btnConfirm"));

    protected final JButton btnReject = new JButton(res.getString("btnReject"));

    private IMultiReadStackCheckContentPanel contentPanel;

    private boolean refreshUponRemoveItems;

    private final transient Map<String, Long> lastRead = new ConcurrentHashMap<>();

    private final Timer removalTimer = new Timer(500, e -> removeItemsNoLongerRead());

    public AllowConfirmMultiReadPanel(int screenType) {
        super(screenType);
        btnStart.addActionListener(e -> actionStart());
        btnConfirm.addActionListener(e -> actionConfirm());
        btnReject.addActionListener(e -> actionReject());
        addAdditionalButtons(Arrays.asList(btnStart, btnConfirm, btnReject));
        resetScreen();
    }

    @Override
    protected void initBatchContentTable() {
        refreshUponRemoveItems = ConfigurationFactory.getConfigurationManager().getStackCheckProperties().isRefreshUponRemoveItems();
        contentPanel = refreshUponRemoveItems ? new MultiReadStackCheckRefreshUponRemoveItemsPanel() : new MultiReadStackCheckNoRefreshUponRemoveItemsPanel();
        centerPanel.add((JComponent) contentPanel, BorderLayout.CENTER);
        batchContentsTable = this;
    }

    @Override
    protected void initRejectionReasonTable() {
        rejectionReasonsTable = new Exceptions();
    }

    /** The inscan has the details panel that switches to the reject scan. */
    @Override
    protected void initBatchContentsDetailsPanel() {
        if (screenType == MultiReadPanelFactory.INSCAN)
            setDetailsPanel(new MultiReadScanModeDetailsPanel("btnRejectMode", "SWITCH_REJECT_MODE"));
    }

    protected void setDetailsPanel(MultiReadScanModeDetailsPanel details) {
        batchContentsDetailsPanel = details;
        centerPanel.add(details, BorderLayout.NORTH);
    }

    @Override
    public JPanel getAddressPanel() {
        return getAddressDevicePanel();
    }

    @Override
    protected boolean isSensorControlled() {
        return false;
    }

    @Override
    protected boolean shouldDisplayVirtualBundles() {
        return !refreshUponRemoveItems;
    }

    public IMultiReadStackCheckContentPanel getContentPanel() {
        return contentPanel;
    }

    /** With the list of the items on the stack, each tag read (first or again) is marked with the time it was read. */
    @Override
    public void initializeMultiReadController(int screenType) {
        super.initializeMultiReadController(screenType);
        if (refreshUponRemoveItems) {
            getController().getContainer().addMultiReadScanAgainListener(e -> lastRead.put(e.getBarcode(), System.currentTimeMillis()));
            removalTimer.start();
        }
    }

    @Override
    public void multiReadScanPerformed(MultiReadScanEvent event) {
        super.multiReadScanPerformed(event);
        if (event.getBarcode() != null)
            lastRead.put(event.getBarcode(), System.currentTimeMillis());
    }

    @Override
    public void multiReadBatchValidationFinished(MultiReadValidationEvent event) {
        super.multiReadBatchValidationFinished(event);
        SwingUtilities.invokeLater(() -> btnConfirm.setEnabled(contentPanel.getNoOfItemsInMainTable() > 0));
    }

    @Override
    public synchronized void shutdown() {
        removalTimer.stop();
        super.shutdown();
    }

    /** The tags on the stack: those read again lately (in the last four tag validation intervals). */
    private ArrayList<String> tagsOnTheStack() {
        long since = System.currentTimeMillis() - 4 * ConfigurationFactory.getConfigurationManager().getWorkstationSettings().getTagValidationInterval();
        ArrayList<String> tags = new ArrayList<>();
        lastRead.forEach((tag, time) -> {
            if (time >= since)
                tags.add(tag);
        });
        return tags;
    }

    /** Takes the items whose tags are no longer read off the list. */
    private void removeItemsNoLongerRead() {
        List<String> tags = tagsOnTheStack();
        List<MultiReadStackCheckStackContents> items = new ArrayList<>(contentPanel.getTableData());
        if (items.removeIf(item -> !tags.contains(item.getIdCode()))) {
            contentPanel.setTableData(items);
            btnConfirm.setEnabled(!items.isEmpty());
        }
    }

    protected void actionStart() {
        getController().startReading();
        btnStart.setEnabled(false);
        btnReject.setEnabled(true);
    }

    /** Records the scans of the items validated and ends the batch. */
    protected void actionConfirm() {
        getController().stopReading();
        getController().getContainer().processValidatedItems();
        endBatch();
    }

    /** Drops the items read and ends the batch. */
    protected void actionReject() {
        getController().stopReading();
        ((StackCheckMultiReadTagContainer) getController().getContainer()).rejectValidatedItems();
        endBatch();
    }

    private void endBatch() {
        getController().deleteCurrentMultiReadScanBatch();
        lastRead.clear();
        resetScreen();
    }

    private void resetScreen() {
        btnStart.setEnabled(true);
        btnConfirm.setEnabled(false);
        btnReject.setEnabled(false);
        getMultiReadInfoPanel().clearPanel();
        getProcessScanInfoPanel().clearPanel();
        clearTables();
    }

    /** Shows the contents validated; with the list of the items on the stack, the items whose tags are read lately. */
    @Override
    public void setContents(List<MultiReadStackCheckStackContents> contents) {
        MultiReadScanBatch batch = MultiReadScanBatchManager.getInstance().get();
        if (!refreshUponRemoveItems)
            contentPanel.setTableData(new ArrayList<>(contents));
        else if (batch != null) {
            try {
                contentPanel.setTableData(ProxyAppServer.getInstance().getScanMgr().getMultiReadStackCheckItems(batch.getID(), tagsOnTheStack()));
            } catch (Exception e) {
                ExceptionHandlerFactory.getFactory().handle(e, "The items on the stack cannot be listed");
            }
        }
    }

    @Override
    public List<MultiReadStackCheckStackContents> getContents() {
        return contentPanel.getTableData();
    }

    @Override
    public void clearTable() {
        contentPanel.clearTable();
    }

    /** The exceptions of the current batch, shown in the stack-check panel. */
    private class Exceptions implements IMultiReadExceptionReasonInfoTable {

        private List<MultiReadExceptionReasonInfo> reasons;

        private MultiReadExceptionReasonInfo rejectionsBecauseOfLength;

        /** Shows the exceptions of the current batch: the server's, with the tags rejected here for their length. */
        @Override
        public void populate() {
            MultiReadScanBatch batch = MultiReadScanBatchManager.getInstance().get();
            reasons = new ArrayList<>();
            try {
                if (batch != null)
                    reasons.addAll(ProxyAppServer.getInstance().getScanMgr().getAllRejectReasonsForBatch(batch.getID()));
            } catch (Exception e) {
                ExceptionHandlerFactory.getFactory().handle(e, "The exceptions of the batch cannot be listed");
            }
            if (rejectionsBecauseOfLength != null)
                reasons.add(rejectionsBecauseOfLength);
            contentPanel.setExceptionsData(reasons);
        }

        @Override
        public long getNoOfRejectedItems() {
            return reasons == null ? 0 : reasons.stream().mapToLong(MultiReadExceptionReasonInfo::getQuantity).sum();
        }

        @Override
        public void setRejectionsBecauseOfLength(MultiReadExceptionReasonInfo rejectionsBecauseOfLength) {
            this.rejectionsBecauseOfLength = rejectionsBecauseOfLength;
        }

        @Override
        public void increaseQuantityRejectionsBecauseOfLength(String errorMessage) {
            if (rejectionsBecauseOfLength == null) {
                rejectionsBecauseOfLength = new MultiReadExceptionReasonInfo();
                rejectionsBecauseOfLength.setReasonDescription(errorMessage);
            }
            rejectionsBecauseOfLength.setQuantity(rejectionsBecauseOfLength.getQuantity() + 1L);
        }

        /** Empties the exceptions. */
        @Override
        public void dispose() {
            reasons = null;
            contentPanel.setExceptionsData(new ArrayList<>());
        }

    }
}

package obvatia.scan.multiread.view;

import obvatia.bl.scan.MultiReadStackCheckStackContents;
import obvatia.comm.MultiReadScanEvent;
import obvatia.scan.multiread.MultiReadController;
import obvatia.scan.multiread.MultiReadScanBatchManager;
import obvatia.scan.multiread.devices.AntennaStatus;
import obvatia.scan.multiread.events.AntennaStateEvent;
import obvatia.scan.multiread.events.MultiReadValidationEvent;
import obvatia.scan.multiread.exceptions.ExceptionHandlerFactory;
import obvatia.scan.multiread.listeners.MultiReadAntennaStatusListener;
import obvatia.scan.multiread.listeners.MultiReadScanListener;
import obvatia.scan.multiread.listeners.MultiReadValidationListener;
import obvatia.scan.multiread.tasks.PEDPurgeStackCheckMultiReadTask;
import obvatia.scan.multiread.view.events.GeneralMultiReadPanelActionEvent;
import obvatia.scan.multiread.view.events.StackCheckPanelEvent;
import obvatia.scan.multiread.view.listeners.GeneralMultiReadPanelActionListener;
import obvatia.scan.multiread.view.listeners.StackCheckPanelListener;
import obvatia.scan.multiread.view.table.IMultiReadBatchContentsTable;
import obvatia.scan.multiread.view.table.IMultiReadExceptionReasonInfoTable;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ExceptionHandler;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * A multi-read screen: the contents of the tags read, as the server validated them, their details, the exceptions
 * (tags rejected, by reason), what the antennas do and what the device is. Its controller drives the workstation's
 * device; the stack's contents are checked after each validation.
 */
public abstract class GeneralMultiReadPanel extends JPanel
        implements MultiReadValidationListener, MultiReadAntennaStatusListener, MultiReadScanListener, StackCheckPanelListener {

    private static final long serialVersionUID = 1L;

    /** The screen that checks stacks of clean linen. */
    public static final int STACK_CHECK = 1;
    /** The screen that counts the clean linen returned in an exchange cart. */
    public static final int CLEAN_RETURN = 2;
    /** The screen that weighs and counts soiled linen. */
    public static final int SOIL_WEIGHING = 3;

    private static final ABSResourceBundle res = ABSResourceBundle.getBundle("MultiReadScan_Res");

    protected final int screenType;
    protected final JPanel centerPanel = new JPanel(new BorderLayout());
    protected IMultiReadBatchContentsTable batchContentsTable;
    protected IMultiReadExceptionReasonInfoTable rejectionReasonsTable;
    protected IBatchContentsDetailsPanel batchContentsDetailsPanel;
    protected AntennaStatus antennaStatus;

    private final MultiReadInfoPanel multiReadInfoPanel = new MultiReadInfoPanel();
    private final MultiReadInfoPanel processScanInfoPanel = new MultiReadInfoPanel();
    private final JLabel lblDevice = new JLabel(" ");
    private final JPanel additionalButtons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    private final List<GeneralMultiReadPanelActionListener> panelActionListeners = new CopyOnWriteArrayList<>();
    private MultiReadController controller;
    private boolean shutDown;
    private int tagsRead;

    protected GeneralMultiReadPanel(int screenType) {
        super(new BorderLayout());
        this.screenType = screenType;
        initBatchContentTable();
        initRejectionReasonTable();
        initBatchContentsDetailsPanel();
        if (rejectionReasonsTable instanceof JComponent)
            centerPanel.add((JComponent) rejectionReasonsTable, BorderLayout.EAST);
        JPanel info = new JPanel(new GridLayout(0, 1));
        info.add(multiReadInfoPanel);
        info.add(processScanInfoPanel);
        info.add(additionalButtons);
        add(getAddressPanel(), BorderLayout.NORTH);
        add(centerPanel, BorderLayout.CENTER);
        add(info, BorderLayout.SOUTH);
        ExceptionHandlerFactory.getFactory().initExceptionManager((e, message) -> {
            ExceptionHandler.handleWithLogOnly(e, message);
            SwingUtilities.invokeLater(() -> processScanInfoPanel.showInfo(message, true));
        });
    }

    protected abstract void initBatchContentTable();

    protected abstract void initRejectionReasonTable();

    protected abstract void initBatchContentsDetailsPanel();

    /** The panel that says which device the screen reads with. */
    public abstract JPanel getAddressPanel();

    /** Whether the sensors of the device start and stop the reading. */
    protected abstract boolean isSensorControlled();

    /** Whether the contents are shown as bundles (a line a customer, product and size) with the items counted. */
    protected abstract boolean shouldDisplayVirtualBundles();

    /** Whether the lists show the current batch when the screen is made. */
    protected boolean shouldPopulateTableAtInitialization() {
        return MultiReadScanBatchManager.getInstance().get() != null;
    }

    /** Connects the workstation's device and starts listening to the tags read. */
    public void initializeMultiReadController(int screenType) {
        controller = MultiReadController.create(screenType);
        controller.getContainer().addMultiReadValidationListener(this);
        controller.getContainer().addMultiReadScanListener(this);
        controller.getContainer().addMultiReadAntennaStatusListener(this);
        if (batchContentsDetailsPanel != null)
            batchContentsDetailsPanel.setManualEntry(code -> controller.getContainer().multiReadScanPerformed(new MultiReadScanEvent(code)));
        lblDevice.setText(controller.getDevice().getDeviceInfo());
        if (shouldPopulateTableAtInitialization())
            rejectionReasonsTable.populate();
    }

    /** Connects the workstation's device and starts listening; starts reading at once when asked. */
    public void initializeMultiReadController(int screenType, boolean startReading) {
        initializeMultiReadController(screenType);
        if (startReading)
            controller.startReading();
    }

    /** Disconnects the device and stops the screen's work (once). */
    public synchronized void shutdown() {
        if (controller != null && !shutDown)
            controller.shutdown();
        shutDown = true;
    }

    /** Adds the buttons of the window that holds the screen to the screen's buttons. */
    public void addAdditionalButtons(List<JButton> buttons) {
        buttons.forEach(additionalButtons::add);
    }

    public void addPanelActionListener(GeneralMultiReadPanelActionListener listener) {
        panelActionListeners.add(listener);
    }

    public void removePanelActionListener(GeneralMultiReadPanelActionListener listener) {
        panelActionListeners.remove(listener);
    }

    /** Asks the operation of the window that holds the screen. */
    protected void firePanelAction(int operation) {
        GeneralMultiReadPanelActionEvent event = new GeneralMultiReadPanelActionEvent(operation);
        panelActionListeners.forEach(l -> l.generalPanelActionPerformed(event));
    }

    public MultiReadController getController() {
        return controller;
    }

    public JPanel getAddressDevicePanel() {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        panel.setOpaque(false);
        panel.add(lblDevice);
        return panel;
    }

    public MultiReadInfoPanel getMultiReadInfoPanel() {
        return multiReadInfoPanel;
    }

    public MultiReadInfoPanel getProcessScanInfoPanel() {
        return processScanInfoPanel;
    }

    public IMultiReadExceptionReasonInfoTable getRejectionReasonsTable() {
        return rejectionReasonsTable;
    }

    public IBatchContentsDetailsPanel getBatchContentsDetailsPanel() {
        return batchContentsDetailsPanel;
    }

    /** Empties the lists. */
    public void clearTables() {
        tagsRead = 0;
        batchContentsTable.clearTable();
        rejectionReasonsTable.setRejectionsBecauseOfLength(null);
        rejectionReasonsTable.dispose();
    }

    @Override
    public void antennaStatusChanged(AntennaStateEvent event) {
        antennaStatus = event.getStatus();
        String text = event.getStatus() == AntennaStatus.CUSTOM && event.getScanEvent() != null ? event.getScanEvent().getMessage()
                : res.getString("lblAntenna." + event.getStatus()) + " " + tagsRead;
        SwingUtilities.invokeLater(() -> multiReadInfoPanel.showInfo(text, false));
    }

    @Override
    public void multiReadScanPerformed(MultiReadScanEvent event) {
        tagsRead++;
    }

    @Override
    public void multiReadBatchValidationStarted() {
        SwingUtilities.invokeLater(() -> processScanInfoPanel.showInfo(res.getString("lblValidating"), false));
    }

    /** Shows what the server validated: the contents, their details and the exceptions; the stack is checked. */
    @Override
    public void multiReadBatchValidationFinished(MultiReadValidationEvent event) {
        List<MultiReadStackCheckStackContents> contents = event.getStackCheckData().getContents();
        SwingUtilities.invokeLater(() -> {
            if (event.isProcessing()) {
                processScanInfoPanel.showInfo(res.getString("lblProcessed"), false);
                return;
            }
            batchContentsTable.setContents(contents);
            if (batchContentsDetailsPanel != null)
                batchContentsDetailsPanel.showContents(contents);
            rejectionReasonsTable.populate();
            int items = contents.stream().mapToInt(MultiReadStackCheckStackContents::getQuantity).sum();
            long rejected = rejectionReasonsTable.getNoOfRejectedItems();
            processScanInfoPanel.showInfo(items + " " + res.getString("lblItems") + (shouldDisplayVirtualBundles() ? ", " + contents.size() + " "
                    + res.getString("lblBundles") : "") + (rejected > 0 ? ", " + rejected + " " + res.getString("lblRejected") : ""), rejected > 0);
            PEDPurgeStackCheckMultiReadTask check = new PEDPurgeStackCheckMultiReadTask();
            check.setContentList(contents);
            check.addStackCheckPanelListener(this);
            check.run();
        });
    }

    /** Warns when the stack is mixed or too big. */
    @Override
    public void stackCheckPanelEventOccurred(StackCheckPanelEvent event) {
        if (event.isContentInvalid() || event.isSizeInvalid())
            multiReadInfoPanel.showInfo((event.isContentInvalid() ? res.getString("msgMixedStack") + " " : "")
                    + (event.isSizeInvalid() ? res.getString("msgStackTooBig") : ""), true);
    }
}

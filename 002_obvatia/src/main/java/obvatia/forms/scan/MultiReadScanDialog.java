/*
 * Shows a modal Swing dialog that hosts one multi-read scan panel, picked by
 * `MultiReadPanelFactory` from an integer screen-type code. Construction stores the screen type,
 * builds the close button and reads the over-delivery setting. `jbInit` then sets the title,
 * creates the panel and registers this dialog as its listener. Closing by button or F10 asks for
 * confirmation while a scan batch is active, then `actionClose` shuts the panel down, deletes the
 * current batch and hides the dialog. Content-detail events swap the hosted panel between regular
 * inscan (2) and reject scan (21) through `switchBetweenScreens`. Subclasses plug in through the
 * protected no-op hooks and the clean-up flag.
 */
package obvatia.forms.scan;

import obvatia.bl.applicationaccess.CountInfo;
import obvatia.bl.scan.UniqueItemScanInfoMultiRead;
import obvatia.proxy.ProxyAppServer;
import obvatia.scan.JScanButton;
import obvatia.scan.multiread.MultiReadFixedParametersManager;
import obvatia.scan.multiread.MultiReadScanBatchManager;
import obvatia.scan.multiread.configuration.ClientConfigurationManager;
import obvatia.scan.multiread.view.AllowConfirmMultiReadShipmentMultiReadPanel;
import obvatia.scan.multiread.view.AllowConfirmRejectScanMultiReadPanel;
import obvatia.scan.multiread.view.GeneralMultiReadPanel;
import obvatia.scan.multiread.view.events.ContentDetailsPanelEvent;
import obvatia.scan.multiread.view.events.GeneralMultiReadPanelActionEvent;
import obvatia.scan.multiread.view.factory.MultiReadPanelFactory;
import obvatia.scan.multiread.view.listeners.ContentDetailsPanelListener;
import obvatia.scan.multiread.view.listeners.GeneralMultiReadPanelActionListener;
import obvatia.swing.JABSFaddingLabel;
import obvatia.util.ABSIconProvider;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSUtil;
import obvatia.util.ExceptionHandler;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.sql.Date;
import java.util.Arrays;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.UIManager;

public class MultiReadScanDialog extends JDialog implements GeneralMultiReadPanelActionListener, ContentDetailsPanelListener  {
	/**
	 * Every visible text (titles, button label, confirmation message) is looked up here by key.
	 */
	protected transient ABSResourceBundle res = ABSResourceBundle.getBundle("MultiReadScan_Res");
	
	/**
	 * Screen-type code that chooses the title, the panel and whether scanning starts at once;
	 * panel swaps in `switchBetweenScreens` do not change it.
	 */
	protected final int parentScreenType;
	private JABSFaddingLabel titleInscanMultiReadScanner;
	protected JScanButton btnClose;
	/**
	 * Read once from the app server at construction; if that call throws, the exception is handled
	 * and the field keeps its default 0.
	 */
	protected int allowOverDelivMultiRead;
	
	/**
	 * Set after a confirmed close or a print; the opener reads it through
	 * `shouldCleanUpParentDialog()` once the modal dialog returns.
	 */
	protected boolean shouldCleanUpParentDialog;
	
	/**
	 * Replaced in `switchBetweenScreens`, so always read the field rather than keeping an earlier
	 * reference.
	 */
	protected GeneralMultiReadPanel multiReadPanel;
	
	private MultiReadPanelFactory panelFactory;
	
	/**
	 * The inscan date is stored as a fixed parameter only after the panel is built and before the
	 * dialog is shown. Because `showDialog` is modal, this constructor returns only after the
	 * dialog is hidden.
	 */
	public MultiReadScanDialog(Frame f, JPanel parentPanel, CountInfo countInfo, java.sql.Date inscanDate) {
		// screen type 2: inscan multi read
		this(f, parentPanel, countInfo, 2);
		
		MultiReadFixedParametersManager.getInstance().setParamter(
			"INSCANDATE",
			String.valueOf( ABSUtil.fromDateToLong(inscanDate))
		);

		showDialog(f);
	}
	public MultiReadScanDialog(Frame f, JPanel parentPanel, CountInfo countInfo) {
		// screen type 2: inscan multi read
		this(f, parentPanel, countInfo, 2);
		
		showDialog(f);
	}
	
	public MultiReadScanDialog(Frame f, JPanel parentPanel, CountInfo countInfo, int screenType) {
		this(f, parentPanel, countInfo, screenType, true);
	}
	
	/**
	 * Fields must be set before `jbInit`, which reads `parentScreenType` to choose the title and
	 * the panel.
	 */
	public MultiReadScanDialog(Frame f, JPanel parentPanel, CountInfo countInfo, int screenType, boolean openComPorts) {
		super(f);
		parentScreenType = screenType;
		
		// F10 triggers the same close path as `MultiReadDialogKeyListener`.
		btnClose = new JScanButton(java.awt.event.KeyEvent.VK_F10, res.getString("Close"), new CloseAction());
		btnClose.setIcon(ABSIconProvider.getInstance().getImageIcon("/obvatia/icons/close.gif"));
		
		// On screen 15 the close button takes no focus, and the dialog gets its own F8/F10 key
		// listener below.
		if (screenType == 15) {
		    btnClose.setFocusable(false);
		}
		ImageIcon iconlogo = ABSIconProvider.getInstance().getImageIcon("/obvatia/icons/abslogo.png");
		setIconImage(iconlogo.getImage());
		
		try {
			allowOverDelivMultiRead = ProxyAppServer.getInstance().getIntegerSettingValue("ALLOWOVERDELIVMULTIREAD");
			
		} catch (Exception e) {
			ExceptionHandler.handle(e);
		}
		
		if (parentScreenType == 15) {
			addKeyListener(new MultiReadDialogKeyListener());
		}
		
		jbInit();
	}
	
	private void jbInit() {
		String title = null;		
		// title depends on the parent screen type
		switch(parentScreenType) {
			case 7 : title = res.getString("Receive_items_In_Stock_PO_Multi_Read"); break;
			case 6 : title = res.getString("Direct_Issue_Pool_Multi_Read"); break;
			case 8 : title = res.getString("Issue_Pool_Items_From_Stock_Multi_Read"); break;
			case 1		: 
			case 3			:
			case 15 :
			case 22 : title = res.getString("Outscan_Multi_Read"); break;
			case 2 : title = res.getString("Inscan_Multi_Read"); break;
			case 13 : title = res.getString("titleOutscanBulkPutUpByRoute"); break;
			case 14: title = res.getString("titleIssueStockDelivery"); break;
			case 19 : title = res.getString("Receive_items_In_Stock_Multi_Read"); break;
			case 20 : title = res.getString("titleFlagScanMultiRead"); break;
		}
		setTitle(title);
		titleInscanMultiReadScanner = new JABSFaddingLabel();
		titleInscanMultiReadScanner.setText(title);
		titleInscanMultiReadScanner.setFont(UIManager.getFont("ABSTitleLabel.font"));
		
		setLayout(new BorderLayout());
		
		// Kept in a field so `switchBetweenScreens` can build replacement panels with the same
		// factory.
		panelFactory = new MultiReadPanelFactory(new ClientConfigurationManager());
		
		multiReadPanel = panelFactory.getMultiReadPanel(parentScreenType);
		// Only screen 15 passes true, so its scanning starts automatically.
		if (shouldStartScanAutomatically()) {
			multiReadPanel.initializeMultiReadController(parentScreenType, true);
		} else {
			multiReadPanel.initializeMultiReadController(parentScreenType);
		}
		
		// Listeners are registered after the controller is initialised, and `switchBetweenScreens`
		// repeats this same order.
		multiReadPanel.addPanelActionListener(this);
		addContentDetailsPanelListener();
		addAdditionalButtons();
		
		add(multiReadPanel);
		
		// The panel's address/device panel is shown at the east side of the title label.
		titleInscanMultiReadScanner.add(multiReadPanel.getAddressDevicePanel(), BorderLayout.EAST);
		add(titleInscanMultiReadScanner, BorderLayout.NORTH);
		
	}
	
	/**
	 * Overridable; the base version hands the panel only the close button.
	 */
	protected void addAdditionalButtons() {
		multiReadPanel.addAdditionalButtons(
			Arrays.asList(new JButton[]{btnClose})
		);
	}
	
	private boolean shouldStartScanAutomatically() {
		return parentScreenType == 15;
	}
	
	public int getParentScreenType() {
		return parentScreenType;
	}
	/**
	 * Hooks with empty bodies in the base class; `transformCollectionDlg` returns the array
	 * unchanged.
	 */
	protected void actionAfterValidateMultipleItemsDlg(UniqueItemScanInfoMultiRead[] items, boolean processItemsDuringValidation) {}
	
	protected void actionAfterProcessMultipleItemsDlg(UniqueItemScanInfoMultiRead[] items, boolean processItemsDuringValidation) {}
	
	protected UniqueItemScanInfoMultiRead[] transformCollectionDlg(UniqueItemScanInfoMultiRead[] items) {
		return items;
	}
	
	protected void processWindowEvent(WindowEvent e) {
		// The window-close button calls `actionClose` directly, with no in-progress confirmation
		// and without setting the clean-up flag.
		if (e.getID() == WindowEvent.WINDOW_CLOSING) {
			actionClose();
		}
		super.processWindowEvent(e);
	}
	
	public void showDialog(Frame f) {
		pack();
		// `pack` runs first, then the size is set to the screen minus 100 pixels each way, e.g.
		// 1920x1080 becomes 1820x980.
		setSize((int)Toolkit.getDefaultToolkit().getScreenSize().getWidth() - 100, (int)Toolkit.getDefaultToolkit().getScreenSize().getHeight() - 100);
		setLocationRelativeTo(f);
		setModal(true);
		setVisible(true);
	}
	private class CloseAction extends AbstractAction {
		@Override
		public void actionPerformed(ActionEvent e) {
			closeActionPerformed();
		}
	}
	
	private void closeActionPerformed() {
		// A non-null batch from the manager counts as a scan in progress; any answer other than
		// Yes keeps the dialog open.
		if (MultiReadScanBatchManager.getInstance().get() != null) {
			int option = JOptionPane.showConfirmDialog(this, res.getString("msgStillInProgress"), res.getString("titleQuestion"), JOptionPane.YES_NO_OPTION);
			
			if (option != JOptionPane.YES_OPTION) {
				return;
			}
		}
		actionClose();
		shouldCleanUpParentDialog = true;
	}
	
	/**
	 * The dialog is only hidden here, not disposed; `dispose` shuts the panel down once more.
	 */
	public void actionClose() {
		multiReadPanel.shutdown();
		multiReadPanel.getController().deleteCurrentMultiReadScanBatch();
		setVisible(false);
	}
	
	public void dispose() {
		multiReadPanel.shutdown();
		
		super.dispose();
	}
	
	protected boolean shouldEnablePrintButton() {
		return false;
	}
	
	protected void actionPrintProcess() {
		shouldCleanUpParentDialog = true;
	}
	
	public boolean shouldCleanUpParentDialog() {
		return shouldCleanUpParentDialog;
	}
	
	private class MultiReadDialogKeyListener extends KeyAdapter {
		/**
		 * Registered only for screen 15; F8 casts the current panel to the shipment panel type to
		 * print the process note.
		 */
		public void keyReleased(KeyEvent ev) {
			if (ev.getKeyCode() == KeyEvent.VK_F8) {
				((AllowConfirmMultiReadShipmentMultiReadPanel)multiReadPanel).printProcessNoteAction();
			}
			
			if (ev.getKeyCode() ==  KeyEvent.VK_F10) {
				closeActionPerformed();
			}
		}
	}
	@Override
	public void generalPanelActionPerformed(GeneralMultiReadPanelActionEvent event) {
		// operation 1: print, operation 2: close
		if (event.getOperation() == 1) {
			actionPrintProcess();
		}
		
		if (event.getOperation() == 2) {
			actionClose();
		}
	}
	@Override
	public void contentDetailsPanelEventOccurred(ContentDetailsPanelEvent event) {
		if ("SWITCH_REJECT_MODE".equals(event.getEventCode())) {
			switchToRejectPanel();
		}
		if ("SWITCH_REGULAR_INSCAN_MODE".equals(event.getEventCode())) {
			switchToRegularInscanPanel();
		}
	}
	
	public void switchToRegularInscanPanel() {
		switchBetweenScreens(2);
	}
	
	/**
	 * The old panel is shut down and detached from this dialog's listeners before removal, so it
	 * can no longer send events here. The new panel is then initialised and wired in the same
	 * order as `jbInit`. Because the dialog is already visible, the content pane is validated and
	 * repainted.
	 */
	private void switchBetweenScreens(int screenType) {
		multiReadPanel.shutdown();
		
		removeContentDetailsPanelListener();
		multiReadPanel.getAddressDevicePanel().removeAll();
		multiReadPanel.removePanelActionListener(this);
		remove(multiReadPanel);
		
		multiReadPanel = panelFactory.getMultiReadPanel(screenType);
		
		multiReadPanel.initializeMultiReadController(screenType);
		
		// screen type 21: reject scan
		if (screenType == 21) {
			((AllowConfirmRejectScanMultiReadPanel)multiReadPanel).setParentPresentationObject(this);
		}
		
		multiReadPanel.addPanelActionListener(this);
		addContentDetailsPanelListener();
		addAdditionalButtons();
		
		titleInscanMultiReadScanner.add(multiReadPanel.getAddressDevicePanel(), BorderLayout.EAST);
		titleInscanMultiReadScanner.updateUI();
		
		getContentPane().add(multiReadPanel, BorderLayout.CENTER);

		getContentPane().validate();
		getContentPane().repaint();
	}
	
	private void switchToRejectPanel() {
		switchBetweenScreens(21);
	}
	
	public void addContentDetailsPanelListener() {
		// Some panels return no batch-contents detail panel; then nothing is registered and switch
		// events cannot arrive.
		if (multiReadPanel.getBatchContentsDetailsPanel() != null) {
			multiReadPanel.getBatchContentsDetailsPanel().addContentDetailPanelListener(this);
		}
	}
	public void removeContentDetailsPanelListener() {
		if (multiReadPanel.getBatchContentsDetailsPanel() != null) {
			multiReadPanel.getBatchContentsDetailsPanel().removeContentDetailPanelListener(this);
		}
	}
}

/*
 * Runs the start, accept and reject buttons for a multi-read scanning screen, on top of the
 * controller and panels inherited from the superclass. Start begins reading on the controller and
 * enables accept and reject. Accept stops reading, processes the validated items, deletes the
 * current scan batch and resets the screen. Reject stops reading and resets without processing.
 * Antenna status events enable accept and reject on DONE and disable them on READING, and each
 * action tells a clean-return or soil-weighing details panel whether scanning is active.
 */
package obvatia.ts.newts.uhf;

import obvatia.scan.multiread.configuration.ClientConfigurationManager;
import obvatia.scan.multiread.configuration.ConfigurationFactory;
import obvatia.scan.multiread.devices.AntennaStatus;
import obvatia.scan.multiread.events.AntennaStateEvent;
import obvatia.ts.UI.ButtonTSUI;
import obvatia.ts.cgp.TSSettingsCGP;
import obvatia.ts.exchangecart.TSAppExchangeCart;
import obvatia.ts.exchangecart.cleancount.MultiReadCleanReturnDetailsPanel;
import obvatia.ts.exchangecart.cleancount.MultiReadSoilWeighingDetailsPanel;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ExceptionHandler;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.lang.reflect.InvocationTargetException;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class MultiReadToolBarPanelAllowConfirm extends GeneralMultiReadPanelTS {

	private ButtonTSUI btnStartScans;
	private ButtonTSUI btnAcceptScans;
	private ButtonTSUI btnRejectScans;

	protected ABSResourceBundle res1 = ABSResourceBundle.getBundle("TSAppExchangeCart_Res");
	
	private JPanel southPanel;

	public MultiReadToolBarPanelAllowConfirm(int purpose) {
		super(purpose);
		// Installs a new client configuration manager through the static factory each time a panel
		// is built, before the buttons are created.
		ConfigurationFactory.setConfigurationManager(new ClientConfigurationManager());
		initPanel();
	}

	private void initPanel() {
		btnAcceptScans = new ButtonTSUI(res1.getString("btnAcceptScans"), true);
		btnAcceptScans.setPreferredSize(TSAppExchangeCart.DIM_SMALL_BUTTON);
		btnAcceptScans.setFont(TSSettingsCGP.LABEL_HEADER_FONT);
		btnAcceptScans.addActionListener(ev -> actionPerformedAssign());
		// Accept and reject start disabled, so only start is usable until reading begins.
		btnAcceptScans.setEnabled(false);
		
		btnStartScans = new ButtonTSUI(res1.getString("btnStartScans"), true);
		btnStartScans.setPreferredSize(TSAppExchangeCart.DIM_SMALL_BUTTON);
		btnStartScans.setFont(TSSettingsCGP.LABEL_HEADER_FONT);
		btnStartScans.addActionListener(ev ->  actionPerformedStart());
		btnStartScans.setEnabled(true);
		
		btnRejectScans = new ButtonTSUI(res1.getString("btnRejectScans"), true);
		btnRejectScans.setPreferredSize(TSAppExchangeCart.DIM_SMALL_BUTTON);
		btnRejectScans.setFont(TSSettingsCGP.LABEL_HEADER_FONT);
		btnRejectScans.addActionListener(ev -> actionPerformedCancel());
		btnRejectScans.setEnabled(false);

		southPanel = new JPanel(new BorderLayout());
		JPanel centerContent = new JPanel(new FlowLayout());
		centerContent.add(btnStartScans);
		centerContent.add(btnAcceptScans);
		centerContent.add(btnRejectScans);
		// The button row is not added to this panel itself; callers place it through
		// getSouthPanel, and with no constraint it sits in the BorderLayout center.
		southPanel.add(centerContent);
	}
	
	protected boolean isSensorControlled() {
		return false;
	}
	
	public void antennaStatusChanged(AntennaStateEvent antennaStatus) {
		// The checks below read the inherited antennaStatus field after the superclass has handled
		// the event; any status other than DONE or READING leaves the buttons as they are.
		super.antennaStatusChanged(antennaStatus);
		
		if (this.antennaStatus == AntennaStatus.DONE) {
			setButtonsActive(true);
		}
		
		if (this.antennaStatus == AntennaStatus.READING) {
			setButtonsActive(false);
		}
	}
	
	// button state is changed on the event dispatch thread, waiting for completion
	private void setButtonsActive(boolean b) {
		try {
			// Because invokeAndWait throws an Error when called on the event dispatch thread, this
			// path expects antenna events to arrive on another thread.
			SwingUtilities.invokeAndWait(() -> setButtonsActiveInner(b));
		} catch (InvocationTargetException | InterruptedException e) {
			ExceptionHandler.handle(e, "Problem when trying to make buttons active / inactive");
		}
	}
	
	private void setButtonsActiveInner(boolean b) {
		btnAcceptScans.setEnabled(b);
		btnRejectScans.setEnabled(b);
	}
	
	protected void actionPerformedAssign() {
		// Reading is stopped first, so validated items are processed and the batch deleted without
		// new reads still arriving.
		getController().stopReading();
		getController().getContainer().processValidatedItems();
		getController().deleteCurrentMultiReadScanBatch();
		resetScreen();
		setEnableButtonsWhenStartScanning(false);
	}

	protected void actionPerformedCancel() {
		getController().stopReading();
		resetScreen();
		setEnableButtonsWhenStartScanning(false);
	}
	
	protected void actionPerformedStart() {
		getController().startReading();
		// Accept and reject are enabled right away; a later READING event disables them again
		// until the antenna reports DONE.
		btnAcceptScans.setEnabled(true);
		btnRejectScans.setEnabled(true);
		btnStartScans.setEnabled(false);
		setEnableButtonsWhenStartScanning(true);
	}

	private void resetScreen() {
		btnAcceptScans.setEnabled(false);
		btnRejectScans.setEnabled(false);
		btnStartScans.setEnabled(true);
		// Clears both info panels and the tables, on both the accept path and the reject path.
		getMultiReadInfoPanel().clearPanel();
		getProcessScanInfoPanel().clearPanel();
		clearTables();
	}


	
	public JPanel getSouthPanel() {
		return southPanel;
	}
	
	public void enableStartScanButton(boolean enable) {
		// Lets outside code block or allow starting a scan without touching accept or reject.
		btnStartScans.setEnabled(enable);
	}

	private void setEnableButtonsWhenStartScanning(boolean enable) {
		// Both type checks run; a details panel of neither type gets no scanning update.
		if (getBatchContentsDetailsPanel() instanceof MultiReadCleanReturnDetailsPanel) {
			MultiReadCleanReturnDetailsPanel details = (MultiReadCleanReturnDetailsPanel)getBatchContentsDetailsPanel();
			details.setScanning(enable);
			details.enableManualButton();
		}
		if (getBatchContentsDetailsPanel() instanceof MultiReadSoilWeighingDetailsPanel) {
			MultiReadSoilWeighingDetailsPanel details = (MultiReadSoilWeighingDetailsPanel)getBatchContentsDetailsPanel();
			details.setScanning(enable);
			details.enableManualButton();
		}
	}

}

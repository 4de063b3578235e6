/*
 * Specializes the general multi-read scan panel with table and details components built by
 * factories keyed on screenType. The batch contents table and the details panel are placed in
 * centerPanel, and the rejection-reason table is only kept in its field. The table is not filled
 * when the panel is built, and virtual bundles are not shown. Subclasses must supply the south
 * panel and control of the start-scan button.
 */
package obvatia.ts.newts.uhf;

import obvatia.scan.multiread.view.GeneralMultiReadPanel;
import obvatia.scan.multiread.view.table.IMultiReadBatchContentsTable;
import obvatia.ts.newts.TSSettingsNewTS;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.JPanel;

public abstract class GeneralMultiReadPanelTS extends GeneralMultiReadPanel {

	public GeneralMultiReadPanelTS(int screenType) {
		super(screenType);
	}

	public JPanel getAddressPanel() {
		// Right-aligned flow layout pushes the device address panel to the right edge.
		JPanel addressPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		addressPanel.add(getAddressDevicePanel());
		addressPanel.setBackground(TSSettingsNewTS.COLOR_BTN_PRESSED_BACKGROUND);
		return addressPanel;
	}

	
	protected void initBatchContentTable() {
		batchContentsTable = MultiReadScanBatchContentsTableFactoryTS.getTable(screenType);
		// Only a table that is a JPanel can be placed in the layout; any other implementation is
		// kept in the field but not shown.
		if(batchContentsTable instanceof JPanel){
			centerPanel.add((JPanel)batchContentsTable, BorderLayout.CENTER);
		}	
	}

	protected void initRejectionReasonTable() {
		rejectionReasonsTable = MultiReadExceptionReasonInfoTableFactoryTS.getTable(screenType);
	}
	
	@Override
	protected void initBatchContentsDetailsPanel() {
		batchContentsDetailsPanel = BatchContentsDetailsPanelFactoryTS.getBatchContentsDetailsPanel(screenType);
		if ((batchContentsDetailsPanel != null) && (batchContentsDetailsPanel instanceof JPanel)) {
			// Wrapping in a left-aligned FlowLayout keeps the details panel at its preferred size
			// instead of letting BorderLayout.NORTH stretch it across the full width.
			JPanel detailsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
			detailsPanel.add((JPanel) batchContentsDetailsPanel);
			centerPanel.add(detailsPanel, BorderLayout.NORTH);
		}
		
	}
	
	public IMultiReadBatchContentsTable getContentTable() {
		return batchContentsTable;
	}

	/**
	 * Returning false leaves the table empty when the panel is built.
	 */
	protected boolean shouldPopulateTableAtInitialization() {
		return false;
	}

	@Override
	protected boolean shouldDisplayVirtualBundles() {
		return false;
	}

	public abstract JPanel getSouthPanel();
	
	public abstract void enableStartScanButton(boolean enable);



}

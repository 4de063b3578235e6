/*
 * Swing screen for managing the lockers of one garment customer: a header row with a customer
 * search field and a delivery-points button, above a locker table and, when sort groups are
 * enabled, a second tab with a sort-group table. jbInit runs initialize to build the components,
 * then lays them out. Choosing a customer reloads that customer through the search field's filters
 * and pushes it into both tables, the button visibility and the counter. Repeated selections of
 * the same customer and delivery point are skipped using the remembered previous ids.
 */
package obvatia.forms.garment;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DeliveryPoint;
import obvatia.forms.MainFrame;
import obvatia.forms.customer.JABSCustomerSearchField;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSGridBagPanel;
import obvatia.swing.ABSSettings;
import obvatia.swing.JABSPresentationObject;
import obvatia.swing.JABSTablePanel;
import obvatia.swing.button.JABSButton;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ExceptionHandler;
import obvatia.util.SelectionCriteria;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

//CHECKSTYLE:OFF
public class JBankLocker extends JABSPresentationObject {

	private transient ABSResourceBundle res;

	protected JABSCustomerSearchField srfCustomer ;
	private JLabel lblCustomer;

	private boolean hasLockerSortGroups;

	private JTabbedPane tabbedPanel;

	private LockerDeliveryPointsDialog dialogDeliveryPoints;
	private JABSButton btnLockerDeliveryPoints;

	private LockerTable lockerTable;
	private LockerSortGroupTable sortGroupTable;

	/**
	 * The body uses lockerTable right after super(), so the components must already exist at that
	 * point; with no customer the delivery-points button starts hidden.
	 */
	public JBankLocker(){
		super();

		refreshBtnLockerDeliveryPoint(null);

		lockerTable.actionAfterSelectingCustomer();
	}

	public int getMode() {
		return 2;
	}

	protected void mapObjectToScreen(PersistentObject po) {
		// Always empty -> not used
	}

	protected void mapScreenToObject(PersistentObject po) {
		// Not used

	}

	public PersistentObject load(long oID) {
		return null;
		// Not used
	}

	public void store(){
		// Not used
	}

	public void create(){
		// Not used
	}

	public void remove(){
		// Not used
	}

	/**
	 * Sort groups are shown only when the plant has the SORTINGSYSTEM module and the
	 * LOCKERSORTINGGROUPS setting equals 1. For example, module present but setting 0 gives false.
	 * A failed lookup is logged and treated as false or 0.
	 */
	protected void initialize(){
		hasLockerSortGroups = false;
		try {
			hasLockerSortGroups = ProxyAppServer.getInstance().hasModule(
					ABSSettings.getCurrentBusinessUnit().getPlant().getCode(),
					"SORTINGSYSTEM");
		} catch (Exception ex) {
			ExceptionHandler.handleWithLogOnly(ex, ex.getMessage());
			hasLockerSortGroups = false;
		}

		int lockersortgroupSS = 0;
		try {
			lockersortgroupSS = ProxyAppServer.getInstance().getIntegerSettingValue("LOCKERSORTINGGROUPS");
		} catch (Exception ex) {
			ExceptionHandler.handleWithLogOnly(ex, ex.getMessage());
			lockersortgroupSS = 0;
		}

		hasLockerSortGroups = hasLockerSortGroups && lockersortgroupSS == 1;

		res =  ABSResourceBundle.getBundle( "Locker_Res" );
		lblCustomer 	= new JLabel();
		lblCustomer.setText(res.getString("lblCustomer"));

		// Overridden so that any setEnabled call, even setEnabled(false), leaves the search field
		// enabled.
		srfCustomer = new JABSCustomerSearchField() {
			public void setEnabled(boolean b) {
				super.setEnabled(true);
			}
		};
		srfCustomer.setFilterForBusinessUnit(true);
		srfCustomer.setNotNull(true);
		srfCustomer.setPreferredSize(ABSGridBagPanel.LONG_2_FIELD);
		srfCustomer.setABSToolTipText(res.getString("srfCustomer_TooltipText"));
		lblCustomer.setLabelFor(srfCustomer);
		srfCustomer.addActionListener(new MyActionListener());
		srfCustomer.setCalledFromMainFrame(true);
		srfCustomer.setFilterForActive(false);
		srfCustomer.setFilterForFutureActive(true);
		srfCustomer.setFilterForGarmentCustomers(true);

		btnLockerDeliveryPoints = new JABSButton();
		btnLockerDeliveryPoints.setText(res.getString("btnLockerDeliveryPoints_Text"));
		btnLockerDeliveryPoints.addActionListener(e -> actionDeliveryPoints());

		lockerTable = new LockerTable();
		lockerTable.setParentPresentationObject(this);

		sortGroupTable = new LockerSortGroupTable();
		sortGroupTable.setParentPresentationObject(this);

		// The delivery-point combo box starts enabled only if its checkbox is already ticked.
		lockerTable.getDeliveryPointComboBox().setEnabled(
				lockerTable.getDeilveryPointCheckBox().isSelected());
	}

	public void forceRefreshDeliveryPointComboBox() {
		lockerTable.forceRefreshDeliveryPointComboBox();
	}

	protected void jbInit() {

		initialize();

		JPanel headerPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		headerPanel.add(lblCustomer);
		headerPanel.add(srfCustomer);
		headerPanel.add(btnLockerDeliveryPoints);

		boolean multipleTabs = false;
		tabbedPanel = new JTabbedPane();
		// Without sort groups the tabbed pane gets no tabs and is never added; its selected index
		// is then -1, so displayCounter does nothing and getTableForCounter falls back to
		// lockerTable.
		if (hasLockerSortGroups) {
			tabbedPanel.addTab(res.getString("tabLockers"), lockerTable);
			tabbedPanel.addTab(res.getString("titleLockerSortGroup"), sortGroupTable);
			multipleTabs = true;
		}

		lockerTable.displayCounter();

		// A tab switch re-shows the counter of the table now visible; this is only needed when
		// there are two tabs.
		if (multipleTabs) {
			tabbedPanel.addChangeListener(changeEvent -> displayCounter());
		}

		this.setLayout(new BorderLayout());
		this.add(headerPanel, BorderLayout.NORTH);

		if (hasLockerSortGroups) {
			this.add(tabbedPanel, BorderLayout.CENTER);
		} else {
			this.add(lockerTable, BorderLayout.CENTER);
		}
	}

	/**
	 * Index 0 is the locker tab and index 1 the sort-group tab, matching the order in which jbInit
	 * adds them.
	 */
	private void displayCounter() {
		int index = tabbedPanel.getSelectedIndex();
		switch (index) {
		case 0:
			lockerTable.displayCounter();
			lockerTable.displayCounterInFaddingLabel();
			break;
		case 1:
			sortGroupTable.displayCounter();
			sortGroupTable.displayCounterInFaddingLabel();
			break;
		default:
			break;
		}

	}

	public JABSTablePanel getTableForCounter() {
		int index = tabbedPanel.getSelectedIndex();
		JABSTablePanel tp = lockerTable;
		switch (index) {
		case 1:
			tp = sortGroupTable;
			break;
		default:
			break;
		}
		return tp;
	}

	/**
	 * -2 differs from the -1 stored when no customer or delivery point is selected, so the first
	 * real selection is never taken for a repeat.
	 */
	private long prevCustomerId = -2;
	private long prevDeliveryPointId = -2;

	private boolean shouldRefreshEverything(Customer cust) {
		return true;
	}

	/**
	 * A null result (no customer, number 0, or no match) always triggers a full refresh. A
	 * customer whose id and current delivery point both match the previous call is ignored.
	 */
	protected void actionAfterSelectingCustomer(Customer customer) {

		Customer cust = retrieveCustSettings(customer);
		boolean shouldRefreshEverything = true;
		long custId = -1;
		long deliveryPointId = -1;
		if (cust != null) {
			custId = cust.getID();
			DeliveryPoint dp = lockerTable.getSelectedDeliveryPoint();
			deliveryPointId = dp==null ? -1 : dp.getID();
			if (custId == prevCustomerId && prevDeliveryPointId == deliveryPointId) {
				shouldRefreshEverything = false;
			}
		}

		if(shouldRefreshEverything) {
			lockerTable.clearTable();
			lockerTable.setCustomer(cust);
			lockerTable.actionAfterSelectingCustomer();

			sortGroupTable.setCustomer(cust);

			refreshBtnLockerDeliveryPoint(cust);

			displayCounter();

			// The delivery point is read again after the locker table has been updated, so the
			// stored id reflects the table's state after the refresh.
			DeliveryPoint dp = lockerTable.getSelectedDeliveryPoint();
			deliveryPointId = dp==null ? -1 : dp.getID();
			prevDeliveryPointId = deliveryPointId;
			prevCustomerId = custId;
		}
	}

	private void refreshBtnLockerDeliveryPoint(Customer cust) {
		// The button appears only for customers with locker management and main customer type 3.
		if (cust != null && cust.isLockerManagement() && (cust.getMainCustomerType() == 3)) {
			btnLockerDeliveryPoints.setVisible(true);
		} else {
			btnLockerDeliveryPoints.setVisible(false);
		}
	}

	/**
	 * Looks the customer up again by number using the search field's current filters and returns
	 * the first match. Null input, number 0, an empty result or a failed call (logged) all give
	 * null.
	 */
	private Customer retrieveCustSettings(Customer input) {
		if (input != null && input.getNumber() != 0) {
			SelectionCriteria sc = srfCustomer.createSelectionCriteriaFromFilters();
			sc.addCondition("customernumber", 1, Long.valueOf(input.getNumber()), 9);

			ArrayList customers = null;
			try {
				customers = ProxyAppServer.getInstance().getCustomerMgr().getAllCustomersForSearchField(
						null, sc, srfCustomer.isSearchForDebtor(), srfCustomer.isSearchForNotExisting());
			} catch (Exception e) {
				ExceptionHandler.handleWithLogOnly(e, "");
			}
			if (customers != null && customers.size() > 0) {
				return (Customer) customers.get(0);
			}
		}
		return null;
	}

	protected boolean doEnableAddButton() {
		// Adding requires a selected customer and access level 0.
		return (srfCustomer.getSelectedCustomer() != null && getAccessLevel() == 0);
	}

	private class MyActionListener extends AbstractAction{

		public void actionPerformed(ActionEvent e) {
			Customer cust = srfCustomer.getSelectedCustomer();
			actionAfterSelectingCustomer(cust);
		}

	}

	public Customer getSelectedCustomer() {
		return srfCustomer.getSelectedCustomer();
	}

	protected void actionDeliveryPoints() {

		// Any earlier dialog is destroyed and disposed first, so at most one delivery-points
		// dialog exists at a time.
		if (dialogDeliveryPoints != null){
			dialogDeliveryPoints.actionDestroy();
			dialogDeliveryPoints.dispose();
		}
		dialogDeliveryPoints = new LockerDeliveryPointsDialog(MainFrame.getInstance(), this, getSelectedCustomer());

		dialogDeliveryPoints.setVisible(true);
		dialogDeliveryPoints.requestFocus();
	}
}
//CHECKSTYLE:ON

package obvatia.forms.billing;

import obvatia.bl.PersistentObject;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.billing.RouteControl;
import obvatia.models.billing.InvoiceHeaderNoContainerTableModel;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSSettings;
import obvatia.swing.JABSComboBox;
import obvatia.swing.JABSPresentationObject;
import obvatia.swing.JABSTablePanel;
import obvatia.swing.table.IABSTableModel;
import obvatia.util.ABSStyleProperties;
import obvatia.util.ExceptionHandler;
import obvatia.util.SelectionCriteria;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * The invoices of a status (1 unsettled, 2 settled, 3 cancelled) that the criteria of its form select (such as
 * those of a customer), by invoice number, only those of the user's business unit if asked. The selected
 * invoices are assigned to a route control; a deleted row leaves the list (and the database only if asked).
 */
public class InvoiceHeaderTableForStatus extends JABSTablePanel {

    private static final long serialVersionUID = 1L;

    protected boolean isSettlementActive;
    protected boolean isEDITPAIDAMOUNT;
    protected boolean isUnderuseWeekly;
    protected boolean forPWBClientInvoice;
    protected JPanel headerPanel;

    private String invoiceStatus;
    private int currentConfig;
    private boolean filterForInvoicedBU = true;
    private boolean calledFromDashBoard;
    private boolean delFromDatabase = true;
    private boolean displayCounterInStatusBar = true;
    private boolean modifyableButtonsEnabled = true;
    private boolean addButtonEnabled = true;
    private transient SelectionCriteria lastCriteria = new SelectionCriteria();
    private JABSComboBox emailStatusTableComboBox;

    public InvoiceHeaderTableForStatus(JABSPresentationObject parentDataEntryForm, String invoiceStatus) {
        this(parentDataEntryForm, 0, invoiceStatus);
    }

    /**
     * @param currentConfig the layout of the list's columns the user keeps (by the form's name)
     */
    public InvoiceHeaderTableForStatus(JABSPresentationObject parentDataEntryForm, int currentConfig, String invoiceStatus) {
        super(parentDataEntryForm);
        this.currentConfig = currentConfig;
        this.invoiceStatus = invoiceStatus;
        createHeaderPanel();
        Component toolBarRow = ((BorderLayout) getLayout()).getLayoutComponent(BorderLayout.NORTH);
        JPanel north = new JPanel(new BorderLayout());
        north.add(headerPanel, BorderLayout.NORTH);
        north.add(toolBarRow, BorderLayout.SOUTH);
        add(north, BorderLayout.NORTH);
        if (parentDataEntryForm != null)
            setAccessLevel(parentDataEntryForm.getAccessLevel());
    }

    /** The panel over the list; a list without filters of its own has an empty one. */
    protected void createHeaderPanel() {
        headerPanel = new JPanel();
    }

    /** Reads the settings the list's model shows the invoices by: settlement, paid amounts edited, weekly underuse. */
    protected void loadSystemSettingsForTableModel() {
        isSettlementActive = ProxyAppServer.getInstance().isSettlementActive();
        try {
            isEDITPAIDAMOUNT = ProxyAppServer.getInstance().getBooleanSettingValue("EDITPAIDAMOUNT");
        } catch (Exception e) {
            isEDITPAIDAMOUNT = false;
        }
        try {
            isUnderuseWeekly = ProxyAppServer.getInstance().hasModule(ABSSettings.getCurrentBusinessUnit().getPlant().getCode(), "UNDERUSE")
                    && ProxyAppServer.getInstance().getIntegerSettingValue("UNDERUSEMETHOD") == 2;
        } catch (Exception e) {
            isUnderuseWeekly = false;
        }
    }

    @Override
    protected IABSTableModel initTableModel() {
        loadSystemSettingsForTableModel();
        return new InvoiceHeaderNoContainerTableModel(isSettlementActive, isEDITPAIDAMOUNT, isUnderuseWeekly, getInvoiceStatus(), false, forPWBClientInvoice) {
            private static final long serialVersionUID = 1L;

            @Override
            public Color getBackgroundColorForRow(int modelRow) {
                return getBackgroundColorForRow2(modelRow);
            }
        };
    }

    /** The colour of the invoice's row: red for an invoice of a customer whose contract does not run. */
    protected Color getBackgroundColorForRow2(int modelRow) {
        InvoiceHeader ih = (InvoiceHeader) tableModel.getObjectAt(modelRow);
        return ih != null && ih.getCustomer() != null && !ih.getCustomer().isActive() ? ABSStyleProperties.NEW_RED_COLOR : null;
    }

    /**
     * The invoices of the list's status (status type IN) that the criteria select, of the user's business unit if the
     * list filters for it.
     */
    @Override
    public Collection getCollection(SelectionCriteria sc) throws Exception {
        setCondition(sc, "status_code", getInvoiceStatus());
        setCondition(sc, "status_type", "IN");
        if (filterForInvoicedBU)
            setCondition(sc, "invoiceBusinessUnit", ABSSettings.getCurrentBusinessUnit().getID());
        return ProxyAppServer.getInstance().getBillingMgr().getAllClientInvoiceHeaders(sc, "invoiceNumber");
    }

    private static void setCondition(SelectionCriteria sc, String field, Object value) {
        if (sc.getConditionForField(field) != null)
            sc.removeCondition(sc.getConditionForField(field));
        sc.addCondition(field, SelectionCriteria.EQUAL, value, SelectionCriteria.AND);
    }

    /** Lists the invoices the criteria select; a refresh lists them again. */
    @Override
    public void populate(SelectionCriteria sc) {
        lastCriteria = sc;
        super.populate(sc);
        if (getDefaultSortColumn() >= 0 && tableModel.getRowCount() > 0 && table.getRowSorter().getSortKeys().isEmpty())
            table.getRowSorter().toggleSortOrder(getDefaultSortColumn());
    }

    @Override
    public void actionRefreshGrid() {
        populate(lastCriteria);
    }

    @Override
    public void tableChanged(TableModelEvent e) {
        if (displayCounterInStatusBar)
            displayCounter();
        else
            displayCounterInFaddingLabel();
    }

    /** The tool bar for the selection, the buttons that change invoices only while they may be used. */
    @Override
    protected void refreshToolbar() {
        super.refreshToolbar();
        disableButtonsNotAllowed();
    }

    private void disableButtonsNotAllowed() {
        if (btnAdd == null)
            return;
        if (!modifyableButtonsEnabled) {
            btnModify.setEnabled(false);
            btnDuplicate.setEnabled(false);
            btnDelete.setEnabled(false);
        }
        if (!modifyableButtonsEnabled || !addButtonEnabled)
            btnAdd.setEnabled(false);
    }

    /** Enables (from the next selection on) or disables the button that adds invoices. */
    public void setEnabledAddButton(boolean enabled) {
        addButtonEnabled = enabled;
        disableButtonsNotAllowed();
    }

    /** Enables (from the next selection on) or disables the buttons that change invoices. */
    public void setEnabledModifyableButtons(boolean enabled) {
        modifyableButtonsEnabled = enabled;
        disableButtonsNotAllowed();
    }

    /** Deletes the invoice on the server, if the list deletes from the database. */
    @Override
    public void deleteRecord(long id) throws Exception {
        if (delFromDatabase)
            ProxyAppServer.getInstance().getBillingMgr().genericDelete(id, InvoiceHeader.class);
    }

    /** Assigns the selected invoices to the route control and stores them. */
    public void assignToRoute(RouteControl routeControl) throws Exception {
        ArrayList<InvoiceHeader> selected = new ArrayList<>();
        for (int row : table.getSelectedRows())
            selected.add((InvoiceHeader) tableModel.getObjectAt(table.convertViewRowToModelRow(row)));
        for (InvoiceHeader ih : selected) {
            ih.setRouteControl(routeControl);
            tableModel.replaceObject(ih, ProxyAppServer.getInstance().getBillingMgr().genericStore(ih));
        }
    }

    public String getInvoiceStatus() {
        return invoiceStatus;
    }

    /** The name the list's layout is kept under. */
    public String getFormName() {
        return getClass().getSimpleName();
    }

    public int getCurrentConfig() {
        return currentConfig;
    }

    /** The column (of the model) the list is sorted by when it is filled. */
    public int getDefaultSortColumn() {
        return 0;
    }

    public void setPWBClientInvoice(boolean forPWBClientInvoice) {
        this.forPWBClientInvoice = forPWBClientInvoice;
    }

    public void setFilterForInvoicedBU(boolean filterForInvoicedBU) {
        this.filterForInvoicedBU = filterForInvoicedBU;
    }

    public boolean isCalledFromDashBoard() {
        return calledFromDashBoard;
    }

    public void setCalledFromDashBoard(boolean calledFromDashBoard) {
        this.calledFromDashBoard = calledFromDashBoard;
    }

    public void setDelFromDatabase(boolean delFromDatabase) {
        this.delFromDatabase = delFromDatabase;
    }

    /** Whether the number of invoices shows under the list (else for a moment above it). */
    public void setDisplayCounterInStatusBar(boolean displayCounterInStatusBar) {
        this.displayCounterInStatusBar = displayCounterInStatusBar;
    }

    /** Lets the user select several invoices (to assign them to a route together). */
    public void setMultipleSelection(boolean multiple) {
        table.setSelectionMode(multiple ? ListSelectionModel.MULTIPLE_INTERVAL_SELECTION : ListSelectionModel.SINGLE_SELECTION);
    }

    public JABSComboBox getEmailStatusTableComboBox() {
        return emailStatusTableComboBox;
    }

    public void setEmailStatusTableComboBox(JABSComboBox emailStatusTableComboBox) {
        this.emailStatusTableComboBox = emailStatusTableComboBox;
    }

    /** Shows the settlement status of the invoice's route control: green once it is settled (3), else yellow. */
    public static class MyColorCellRenderer extends DefaultTableCellRenderer {

        private static final long serialVersionUID = 1L;

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            if (!isSelected)
                setBackground(value instanceof Number && ((Number) value).intValue() == 3 ? ABSStyleProperties.NEW_GREEN_COLOR : ABSStyleProperties.NEW_YELLOW_COLOR);
            return this;
        }
    }
}

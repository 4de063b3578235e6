/*
 * Shows the selected customer's invoice headers with status "1" inside a JMaintainInvoices form,
 * and shows nothing until a customer is chosen. getCollection and actionRefreshGrid stop early
 * when there is no customer. tableChanged and refreshToolbar both work out whether the modify
 * buttons and Add are enabled, from the customer picker on the owning form and that form's flags.
 * initTableModel builds a model whose column titles come from the MaintainInvoices_Res bundle and
 * whose row colours come from getBackgroundColorForRow2. initTableColumnModel picks which model
 * columns are visible, depending on whether settlement is active.
 */
package obvatia.forms.billing;

import obvatia.models.billing.InvoiceHeaderNoContainerTableModel;
import obvatia.swing.JABSPresentationObject;
import obvatia.swing.table.IABSTableModel;
import obvatia.util.ABSResourceBundle;
import obvatia.util.SelectionCriteria;

import java.awt.Color;
import java.util.Collection;

import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

class JMaintainInvoicesClosure4 extends InvoiceHeaderTableForStatus {
    /**
     * Owning form, read for its customer picker srfCustomer and its flags isSSettlementActive and
     * hasInvoicePerActivity; set once in the constructor.
     */
    final JMaintainInvoices maintainInvoices;

    JMaintainInvoicesClosure4(JMaintainInvoices maintainInvoices, JABSPresentationObject parentDataEntryForm, int currentConfig, String invoiceStatus) {
        super(parentDataEntryForm, currentConfig, invoiceStatus);
        this.maintainInvoices = maintainInvoices;
    }

    public Collection getCollection(SelectionCriteria sc) throws Exception {
        // With no condition on "customer" the method returns null and skips the superclass query,
        // so an unfiltered load never runs.
        if (sc.getConditionForField("customer") == null) {
            return null;
        }
        return super.getCollection(sc);
    }

    protected TableColumnModel initTableColumnModel() {
        TableColumnModel tcm = new DefaultTableColumnModel();
        // Each TableColumn takes a model column index and a width in pixels. Settlement mode shows
        // model columns 43 and 44 where the other mode shows 36, giving 11 columns against 10.
        if (isSettlementActive) {
            tcm.addColumn(new TableColumn(3, 70));
            tcm.addColumn(new TableColumn(2, 50));
            tcm.addColumn(new TableColumn(1, 100));
            tcm.addColumn(new TableColumn(10, 90));
            tcm.addColumn(new TableColumn(12, 75));
            tcm.addColumn(new TableColumn(43, 75));
            tcm.addColumn(new TableColumn(44, 75));
            tcm.addColumn(new TableColumn(6, 75));
            tcm.addColumn(new TableColumn(7, 75));
            tcm.addColumn(new TableColumn(4, 75));
            tcm.addColumn(new TableColumn(5, 75));
        } else {
            tcm.addColumn(new TableColumn(3, 70));
            tcm.addColumn(new TableColumn(2, 50));
            tcm.addColumn(new TableColumn(1, 100));
            tcm.addColumn(new TableColumn(10, 90));
            tcm.addColumn(new TableColumn(12, 75));
            tcm.addColumn(new TableColumn(36, 75));
            tcm.addColumn(new TableColumn(6, 75));
            tcm.addColumn(new TableColumn(7, 75));
            tcm.addColumn(new TableColumn(4, 75));
            tcm.addColumn(new TableColumn(5, 75));
        }
        return tcm;
    }

    public void tableChanged(TableModelEvent e) {
        super.tableChanged(e);
        // All four tests must hold. Because && short-circuits, isActive is never called on a null
        // customer. A nonzero access level disables editing even for an active customer.
        boolean allowFunctions = maintainInvoices.srfCustomer != null && maintainInvoices.srfCustomer.getSelectedCustomer() != null && maintainInvoices.srfCustomer.getSelectedCustomer().isActive() && this.getAccessLevel() == 0;
        this.setEnabledModifyableButtons(allowFunctions);
        this.btnAdd.setEnabled((!this.isCalledFromDashBoard() || maintainInvoices.isSSettlementActive) && allowFunctions);
        // Add needs allowFunctions plus one of these: the form was not opened from the dashboard,
        // settlement is active on the form, or invoices are not per activity. Example: opened from
        // the dashboard, with settlement off and invoice per activity on, gives a disabled Add.
        this.btnAdd.setEnabled(allowFunctions && (!this.isCalledFromDashBoard() || maintainInvoices.isSSettlementActive || !maintainInvoices.hasInvoicePerActivity));
    }

    protected void refreshToolbar() {
        super.refreshToolbar();
        try {
            // Uses the same rule as tableChanged, so a toolbar refresh and a data change leave the
            // buttons in the same state.
            boolean allowFunctions = maintainInvoices.srfCustomer != null && maintainInvoices.srfCustomer.getSelectedCustomer() != null && maintainInvoices.srfCustomer.getSelectedCustomer().isActive() && this.getAccessLevel() == 0;
            this.setEnabledModifyableButtons(allowFunctions);
            this.btnAdd.setEnabled(allowFunctions && (!this.isCalledFromDashBoard() || maintainInvoices.isSSettlementActive || !maintainInvoices.hasInvoicePerActivity));
        }
        catch (Exception exception) {
            // empty catch block
        }
    }

    public void actionRefreshGrid() {
        // With no selected customer the grid keeps its current rows instead of reloading.
        if (maintainInvoices.srfCustomer.getSelectedCustomer() == null) {
            return;
        }
        super.actionRefreshGrid();
    }

    public String getInvoiceStatus() {
        // initTableModel passes this fixed "1" to the model, whatever status string the
        // constructor received.
        return "1";
    }

    public String getFormName() {
        return "MaintainInvoices";
    }

    public int getDefaultSortColumn() {
        return 1;
    }

    protected IABSTableModel initTableModel() {
        this.loadSystemSettingsForTableModel();
        InvoiceHeaderNoContainerTableModel invoiceHeaderTableModel = new InvoiceHeaderNoContainerTableModel(isSettlementActive, isEDITPAIDAMOUNT, isUnderuseWeekly, this.getInvoiceStatus(), false, forPWBClientInvoice){
            // The bundle is loaded once for each model instance and is shared by all getColumnName
            // calls.
            ABSResourceBundle res = ABSResourceBundle.getBundle("MaintainInvoices_Res");

            public String getColumnName(int column) {
                switch(column) {
                    case 1: {
                        return this.res.getString("Manual_Generated");
                    }
                    case 35: {
                        // Reads the model's own isSettlementActive. Without settlement, column 35
                        // keeps the title from the base model.
                        return this.isSettlementActive ? this.res.getString("Stopnumber") : super.getColumnName(column);
                    }
                    case 5: {
                        return this.res.getString("End_Month");
                    }
                    case 10: {
                        return this.res.getString("Payment_Type");
                    }
                    case 11: {
                        return this.res.getString("RealPayment_Type");
                    }
                    case 12: {
                        return this.isSettlementActive ? this.res.getString("Prebill_Amt_") : this.res.getString("Amount");
                    }
                }
                return super.getColumnName(column);
            }

            public Color getBackgroundColorForRow(int row) {
                // Routes row colouring through the enclosing table's getBackgroundColorForRow2, so
                // the model and the table agree on the colours.
                return JMaintainInvoicesClosure4.this.getBackgroundColorForRow2(row);
            }
        };
        invoiceHeaderTableModel.setReturnMissingPriceColumn(false);
        return invoiceHeaderTableModel;
    }

    protected void configureTable() {
        super.configureTable();
        // Model column 94 gets the coloured renderer only in settlement mode and only when
        // forPWBClientInvoice is false.
        if (isSettlementActive && !forPWBClientInvoice) {
            this.table.setCellRenderer(94, new InvoiceHeaderTableForStatus.MyColorCellRenderer());
        }
    }
}

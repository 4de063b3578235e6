/*
 * Lists settled invoice headers for the customer selected on a JMaintainInvoices form, and loads
 * only when the criteria carry both a customer and an invoice date. configureTable puts an
 * email-status combo editor on model column 9, and it adds coloured renderers to columns 94 and 87
 * depending on settings and the owning form. initTableModel builds the same column titles and
 * row-colour routing as the status-"1" table, but uses the inherited invoice status.
 */
package obvatia.forms.billing;

import obvatia.bl.billing.InvoiceHeader;
import obvatia.forms.customer.EmailStatusComboBox;
import obvatia.models.billing.HuTaxExportStatusColorCellRenderer;
import obvatia.models.billing.InvoiceHeaderNoContainerTableModel;
import obvatia.models.billing.InvoiceHeaderTableModel;
import obvatia.swing.JABSComboBox;
import obvatia.swing.JABSPresentationObject;
import obvatia.swing.JABSTable;
import obvatia.swing.table.ABSTableSorter;
import obvatia.swing.table.IABSTableModel;
import obvatia.swing.table.MyComboBoxCellEditor;
import obvatia.util.ABSResourceBundle;
import obvatia.util.SelectionCriteria;

import java.awt.Color;
import java.awt.Component;
import java.util.Collection;

import javax.swing.JTable;
import javax.swing.table.TableColumn;

class JMaintainInvoicesClosure5 extends InvoiceHeaderTableCustomerSettled {
    /**
     * Owning form, used for its customer picker and passed to JMaintainInvoices.access$000 when
     * choosing renderers.
     */
    final JMaintainInvoices maintainInvoices;

    JMaintainInvoicesClosure5(JMaintainInvoices maintainInvoices, JABSPresentationObject parentDataEntryForm) {
        super(parentDataEntryForm);
        this.maintainInvoices = maintainInvoices;
    }

    public Collection getCollection(SelectionCriteria sc) throws Exception {
        // Both conditions are required. Example: a customer is set but there is no invoiceDate, so
        // the method returns null and no query runs.
        if (sc.getConditionForField("customer") == null || sc.getConditionForField("invoiceDate") == null) {
            return null;
        }
        // The sendInvoiceBy condition is added to the caller's sc itself before the superclass
        // query runs.
        sc.addCondition("sendInvoiceBy", -1, null, -1);
        return super.getCollection(sc);
    }

    public void actionRefreshGrid() {
        if (maintainInvoices.srfCustomer.getSelectedCustomer() == null) {
            return;
        }
        super.actionRefreshGrid();
    }

    public String getFormName() {
        return "MaintainInvoices";
    }

    public int getDefaultSortColumn() {
        return 1;
    }

    protected void configureTable() {
        JABSComboBox cmbField;
        // The combo box is created the first time only and reused on later configureTable calls.
        if (this.getEmailStatusTableComboBox() == null) {
            this.setEmailStatusTableComboBox(EmailStatusComboBox.createEmailStatusComboBox());
        }
        // getDataModelColumn can return null when model column 9 is not shown; the editor and
        // renderer are then skipped.
        TableColumn emailStatusTC = this.table.getDataModelColumn(9);
        if (emailStatusTC != null) {
            emailStatusTC.setMinWidth(150);
            cmbField = this.getEmailStatusTableComboBox();
            MyComboBoxCellEditor editor = new MyComboBoxCellEditor(cmbField){

                // Each time an edit starts, the combo list is rebuilt from the row's current email
                // status, so the options offered depend on that invoice. For any table that is not
                // a JABSTable the method returns null.
                public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
                    if (table instanceof JABSTable) {
                        // Unwraps the sorter to reach the InvoiceHeaderTableModel. These casts
                        // throw ClassCastException if the table's model is built differently.
                        ABSTableSorter sorter = (ABSTableSorter)((JABSTable)table).getModel();
                        InvoiceHeaderTableModel invoiceHeaderTableModel = (InvoiceHeaderTableModel)sorter.getModel();
                        InvoiceHeader invoiceHeader = (InvoiceHeader)invoiceHeaderTableModel.getObjectAt(row);
                        int emailStatus = invoiceHeader.getEmailStatus();
                        IABSTableModel model = (IABSTableModel)((JABSComboBox)this.editorComponent).getModel();
                        model.setDataArray(EmailStatusComboBox.getEmailStatusListForMaintainInvoiceHeader(emailStatus));
                        ((JABSComboBox)this.editorComponent).setSelectedItem(value);
                        return this.editorComponent;
                    }
                    return null;
                }
            };
            emailStatusTC.setCellEditor(editor);
            emailStatusTC.setCellRenderer(EmailStatusComboBox.createEmailStatusTableRenderer());
        }
        // The same column-94 colouring condition as the status table, applied here after the
        // email-status setup.
        if (isSettlementActive && !forPWBClientInvoice) {
            this.table.setCellRenderer(94, new InvoiceHeaderTableForStatus.MyColorCellRenderer());
        }
        if (JMaintainInvoices.access$000(maintainInvoices)) {
            // Model column 87 gets the tax-export status colours only when
            // JMaintainInvoices.access$000 returns true for the owning form.
            this.table.setCellRenderer(87, new HuTaxExportStatusColorCellRenderer());
        }
    }

    protected IABSTableModel initTableModel() {
        this.loadSystemSettingsForTableModel();
        // Unlike the status-"1" table, getInvoiceStatus is not overridden here, so the model gets
        // whatever status the superclass reports.
        InvoiceHeaderNoContainerTableModel invoiceHeaderTableModel = new InvoiceHeaderNoContainerTableModel(isSettlementActive, isEDITPAIDAMOUNT, isUnderuseWeekly, this.getInvoiceStatus(), false, forPWBClientInvoice){
            ABSResourceBundle res = ABSResourceBundle.getBundle("MaintainInvoices_Res");

            public String getColumnName(int column) {
                switch(column) {
                    case 1: {
                        return this.res.getString("Manual_Generated");
                    }
                    case 35: {
                        // Column 35 is titled "Stopnumber" only when the model's settlement flag
                        // is set; otherwise it keeps the base model's title.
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
                // Row colours come from the enclosing table's getBackgroundColorForRow2.
                return JMaintainInvoicesClosure5.this.getBackgroundColorForRow2(row);
            }
        };
        invoiceHeaderTableModel.setReturnMissingPriceColumn(false);
        return invoiceHeaderTableModel;
    }
}

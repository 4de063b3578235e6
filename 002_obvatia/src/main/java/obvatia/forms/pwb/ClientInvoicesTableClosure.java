package obvatia.forms.pwb;

import obvatia.models.billing.InvoiceHeaderNoContainerTableModel;

import java.awt.Color;

/**
 * The invoices of a client with their paid amounts, each row in the colour its list gives it.
 */
class ClientInvoicesTableClosure extends InvoiceHeaderNoContainerTableModel {

    private static final long serialVersionUID = 1L;

    private final ClientInvoicesTable clientInvoicesTable;

    ClientInvoicesTableClosure(ClientInvoicesTable clientInvoicesTable, boolean isSettlementActive, boolean isEditPaidAmount, boolean isUnderuseWeekly,
            String invoiceStatus) {
        super(isSettlementActive, isEditPaidAmount, isUnderuseWeekly, invoiceStatus, false, true);
        this.clientInvoicesTable = clientInvoicesTable;
        setShowPAIDAMOUNT(true);
    }

    @Override
    public Color getBackgroundColorForRow(int row) {
        return ClientInvoicesTable.access$000(clientInvoicesTable, row);
    }
}

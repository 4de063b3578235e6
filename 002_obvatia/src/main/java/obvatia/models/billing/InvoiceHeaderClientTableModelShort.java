package obvatia.models.billing;

/**
 * The clients' (PWB) invoices of a status with their client and amounts only.
 */
public class InvoiceHeaderClientTableModelShort extends InvoiceHeaderNoContainerTableModel {

    private static final long serialVersionUID = 1L;

    public InvoiceHeaderClientTableModelShort(boolean isSettlementActive, boolean isEditPaidAmount, boolean isUnderuseWeekly, String invoiceStatus) {
        super(isSettlementActive, isEditPaidAmount, isUnderuseWeekly, invoiceStatus, false, true);
    }

    /** The invoice's number, status, dates and amounts, with its client. */
    @Override
    public boolean isColumnSuposeToShow(int col) {
        return (col <= GRAND_TOTAL || col == AMOUNT_EXCL_VAT || col == AMOUNT_INCL_VAT || col == VAT || col == TOTAL_VAT || col == CLIENT
                || col == CLIENT_SETTLEMENT) && super.isColumnSuposeToShow(col);
    }
}

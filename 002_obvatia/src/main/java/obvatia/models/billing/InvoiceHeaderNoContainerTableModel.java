package obvatia.models.billing;

/**
 * The invoices of a status as the lists show them without their containers; the clients' (PWB) invoices with their
 * client.
 */
public class InvoiceHeaderNoContainerTableModel extends InvoiceHeaderTableModel {

    private static final long serialVersionUID = 1L;

    private final boolean withContainers;

    public InvoiceHeaderNoContainerTableModel(boolean isSettlementActive, boolean isEditPaidAmount, boolean isUnderuseWeekly, String invoiceStatus,
            boolean withContainers, boolean forPWBClientInvoice) {
        super(isSettlementActive, isEditPaidAmount, isUnderuseWeekly, invoiceStatus);
        this.withContainers = withContainers;
        this.forPWBClientInvoice = forPWBClientInvoice;
    }

    /** Whether the invoices' containers are counted (in their own list). */
    public boolean isWithContainers() {
        return withContainers;
    }
}

package obvatia.bl.billing;

import obvatia.bl.PersistentObject;

/**
 * How often a customer is invoiced: a number of weeks between invoices.
 */
public class InvoiceFrequency extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private int invoiceFrequencyNumber;

    public InvoiceFrequency() {
    }

    public InvoiceFrequency(long id) {
        super(id);
    }

    public int getInvoiceFrequencyNumber() {
        return invoiceFrequencyNumber;
    }

    public void setInvoiceFrequencyNumber(int invoiceFrequencyNumber) {
        this.invoiceFrequencyNumber = invoiceFrequencyNumber;
    }
}

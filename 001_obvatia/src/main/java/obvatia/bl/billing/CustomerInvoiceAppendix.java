/*
 * Links a customer to one invoice appendix and gives it a sequence number that orders the
 * appendices on that customer's invoices. It is a persistent object, built empty or from a known
 * ID.
 */
package obvatia.bl.billing;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;

/**
 * An appendix that a customer's invoices are printed with, in the order of its sequence.
 */
public class CustomerInvoiceAppendix extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private Customer customer;
    private InvoiceAppendix invoiceAppendix;
    private int sequence;

    public CustomerInvoiceAppendix() {
    }

    public CustomerInvoiceAppendix(long id) {
        super(id);
    }

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public InvoiceAppendix getInvoiceAppendix() {
        return invoiceAppendix;
    }

    public void setInvoiceAppendix(InvoiceAppendix invoiceAppendix) {
        this.invoiceAppendix = invoiceAppendix;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    /** The type of the appendix. */
    public int getInvoiceAppendixType() {
        // This reads from the linked appendix, so setInvoiceAppendix must be called first; on a
        // freshly built object the field is null, and the call then throws a NullPointerException.
        return invoiceAppendix.getInvoiceAppendixType();
    }
}

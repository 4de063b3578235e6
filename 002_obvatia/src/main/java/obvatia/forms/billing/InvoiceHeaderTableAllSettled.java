/*
 * Uses the same shared status list with code 2, but the caller picks the column layout kept for
 * it.
 */
package obvatia.forms.billing;

import obvatia.swing.JABSPresentationObject;

/**
 * The settled invoices (status 2) of all customers.
 */
public class InvoiceHeaderTableAllSettled extends InvoiceHeaderTableForStatus {

    private static final long serialVersionUID = 1L;

    public InvoiceHeaderTableAllSettled(JABSPresentationObject parentDataEntryForm, int currentConfig) {
        // A delete still removes the invoice from the database, since the list's default is not
        // changed here.
        super(parentDataEntryForm, currentConfig, "2");
    }
}

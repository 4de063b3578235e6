/*
 * Passes status code 3 to the shared status list, whose query adds it as a condition with status
 * type IN.
 */
package obvatia.forms.billing;

import obvatia.swing.JABSPresentationObject;

/**
 * The cancelled invoices (status 3) of all customers.
 */
public class InvoiceHeaderTableAllCancelled extends InvoiceHeaderTableForStatus {

    private static final long serialVersionUID = 1L;

    public InvoiceHeaderTableAllCancelled(JABSPresentationObject parentDataEntryForm) {
        // Column layout 0 comes from the two-argument constructor.
        super(parentDataEntryForm, "3");
    }
}

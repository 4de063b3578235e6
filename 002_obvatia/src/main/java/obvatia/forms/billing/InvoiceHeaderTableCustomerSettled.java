package obvatia.forms.billing;

import obvatia.swing.JABSPresentationObject;

/**
 * The settled invoices (status 2) of the customer the form shows, since the date the form gives; they are
 * not deleted from the database, only from the list.
 */
public class InvoiceHeaderTableCustomerSettled extends InvoiceHeaderTableForStatus {

    private static final long serialVersionUID = 1L;

    public InvoiceHeaderTableCustomerSettled(JABSPresentationObject parentDataEntryForm) {
        super(parentDataEntryForm, "2");
        setDelFromDatabase(false);
    }
}

package obvatia.forms.billing;

import obvatia.swing.JABSPresentationObject;

/**
 * The unsettled invoices (status 1) of all customers, which are assigned to routes.
 */
public class InvoiceHeaderTableAllUnsettled extends InvoiceHeaderTableForStatus {

    private static final long serialVersionUID = 1L;

    private final JMaintainInvoices maintainInvoices;

    /**
     * @param calledFromDashBoard whether the list is opened from the dash board (not from its form's menu item)
     * @param selectionOnly whether the list only serves to select invoices (its buttons that change them hidden)
     * @param multipleSelection whether several invoices are selected together (to assign them to a route)
     * @param filterForInvoicedBU whether only the invoices of the user's business unit are listed
     * @param displayCounterInStatusBar whether the number of invoices shows under the list
     * @param withDelete whether a deleted invoice is deleted from the database (not only from the list)
     */
    public InvoiceHeaderTableAllUnsettled(JABSPresentationObject parentDataEntryForm, JMaintainInvoices maintainInvoices, boolean calledFromDashBoard,
            boolean displayCounterInStatusBar, int currentConfig, boolean selectionOnly, boolean multipleSelection, boolean filterForInvoicedBU,
            boolean withDelete) {
        super(parentDataEntryForm, currentConfig, "1");
        this.maintainInvoices = maintainInvoices;
        setCalledFromDashBoard(calledFromDashBoard);
        setDisplayCounterInStatusBar(displayCounterInStatusBar);
        setMultipleSelection(multipleSelection);
        setFilterForInvoicedBU(filterForInvoicedBU);
        setDelFromDatabase(withDelete);
        setEnabledModifyableButtons(!selectionOnly);
    }

    /** Lists the unsettled invoices again, as the form's load does. */
    @Override
    public void actionRefreshGrid() {
        maintainInvoices.btnLoad.doClick();
    }

}

/*
 * Gives CustomerTaxTable the invoice line type kind. Its definitions are marked INVOICE_LINE_TYPE,
 * every invoice line type is listed from the billing manager, and each one is shown by its code.
 */
package obvatia.forms.billing;

import obvatia.bl.PersistentObject;
import obvatia.bl.billing.CustomerTaxDefinition;
import obvatia.bl.billing.InvoiceLineType;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.SelectionCriteria;

import java.util.Collection;

/**
 * The tax and turnover groups a customer is invoiced with for invoice line types.
 */
public class CustomerInvLineTypeTaxTable extends CustomerTaxTable {

    private static final long serialVersionUID = 1L;

    public CustomerInvLineTypeTaxTable(JSpecificTaxAndTurnoverDefinition form) {
        super(form, CustomerTaxDefinition.INVOICE_LINE_TYPE);
    }

    @Override
    protected Collection<? extends PersistentObject> loadItems() throws Exception {
        // An empty SelectionCriteria asks for every invoice line type, and the item map and the
        // item chooser then offer all of them.
        return ProxyAppServer.getInstance().getBillingMgr().genericGetAll(new SelectionCriteria(), InvoiceLineType.class);
    }

    @Override
    protected String getItemCode(PersistentObject item) {
        return ((InvoiceLineType) item).getCode();
    }
}

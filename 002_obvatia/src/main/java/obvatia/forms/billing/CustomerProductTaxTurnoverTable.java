/*
 * Gives CustomerTaxTable the product kind. Its definitions are marked PRODUCT, every product is
 * listed through the billing manager, and each one is shown by its code.
 */
package obvatia.forms.billing;

import obvatia.bl.PersistentObject;
import obvatia.bl.billing.CustomerTaxDefinition;
import obvatia.bl.product.Product;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.SelectionCriteria;

import java.util.Collection;

/**
 * The tax and turnover groups a customer is invoiced with for products.
 */
public class CustomerProductTaxTurnoverTable extends CustomerTaxTable {

    private static final long serialVersionUID = 1L;

    public CustomerProductTaxTurnoverTable(JSpecificTaxAndTurnoverDefinition form) {
        super(form, CustomerTaxDefinition.PRODUCT);
    }

    @Override
    protected Collection<? extends PersistentObject> loadItems() throws Exception {
        // An empty SelectionCriteria asks for every product, and the item map and the item chooser
        // then offer all of them.
        return ProxyAppServer.getInstance().getBillingMgr().genericGetAll(new SelectionCriteria(), Product.class);
    }

    @Override
    protected String getItemCode(PersistentObject item) {
        return ((Product) item).getCode();
    }
}

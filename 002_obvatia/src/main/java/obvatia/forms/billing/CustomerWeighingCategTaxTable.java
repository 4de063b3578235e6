/*
 * Gives a customer's tax table its items: every weighing category from the billing manager, each
 * shown by its code, with the table built for the weighing-category kind of tax definition.
 */
package obvatia.forms.billing;

import obvatia.bl.PersistentObject;
import obvatia.bl.billing.CustomerTaxDefinition;
import obvatia.bl.product.WeighingCategory;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.SelectionCriteria;

import java.util.Collection;

/**
 * The tax and turnover groups a customer is invoiced with for weighing categories.
 */
public class CustomerWeighingCategTaxTable extends CustomerTaxTable {

    private static final long serialVersionUID = 1L;

    public CustomerWeighingCategTaxTable(JSpecificTaxAndTurnoverDefinition form) {
        // The kind passed here tells the base table which of the customer's tax definitions this
        // table covers.
        super(form, CustomerTaxDefinition.WEIGHING_CATEGORY);
    }

    @Override
    protected Collection<? extends PersistentObject> loadItems() throws Exception {
        // No condition is added to the criteria, so weighing categories of every code are loaded.
        return ProxyAppServer.getInstance().getBillingMgr().genericGetAll(new SelectionCriteria(), WeighingCategory.class);
    }

    @Override
    protected String getItemCode(PersistentObject item) {
        return ((WeighingCategory) item).getCode();
    }
}

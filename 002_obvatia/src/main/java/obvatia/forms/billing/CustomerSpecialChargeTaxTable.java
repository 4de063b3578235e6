/*
 * Gives CustomerTaxTable the special charge kind. Its definitions are marked SPECIAL_CHARGE, every
 * special charge is listed from the billing manager, and each one is shown by its code.
 */
package obvatia.forms.billing;

import obvatia.bl.PersistentObject;
import obvatia.bl.billing.CustomerTaxDefinition;
import obvatia.bl.billing.SpecialCharge;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.SelectionCriteria;

import java.util.Collection;

/**
 * The tax and turnover groups a customer is invoiced with for special charges.
 */
public class CustomerSpecialChargeTaxTable extends CustomerTaxTable {

    private static final long serialVersionUID = 1L;

    public CustomerSpecialChargeTaxTable(JSpecificTaxAndTurnoverDefinition form) {
        super(form, CustomerTaxDefinition.SPECIAL_CHARGE);
    }

    @Override
    protected Collection<? extends PersistentObject> loadItems() throws Exception {
        // An empty SelectionCriteria asks for every special charge, and the item map and the item
        // chooser then offer all of them.
        return ProxyAppServer.getInstance().getBillingMgr().genericGetAll(new SelectionCriteria(), SpecialCharge.class);
    }

    @Override
    protected String getItemCode(PersistentObject item) {
        return ((SpecialCharge) item).getCode();
    }
}

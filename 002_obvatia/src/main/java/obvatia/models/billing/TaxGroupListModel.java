/*
 * Gets the list model's items from one call to the server's billing manager for tax groups,
 * through the loadItems override.
 */
package obvatia.models.billing;

import obvatia.bl.billing.TaxGroup;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSListModel;
import obvatia.util.SelectionCriteria;

import java.util.Collection;

/**
 * The tax groups to choose from: all of the server's.
 */
public class TaxGroupListModel extends ABSListModel {

    private static final long serialVersionUID = 1L;

    @Override
    protected Collection<?> loadItems() throws Exception {
        // The criteria object is created new with nothing set on it, so no filter is added here.
        return ProxyAppServer.getInstance().getBillingMgr().genericGetAll(new SelectionCriteria(), TaxGroup.class);
    }
}

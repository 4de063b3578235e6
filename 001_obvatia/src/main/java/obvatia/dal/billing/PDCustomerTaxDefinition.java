package obvatia.dal.billing;

import obvatia.bl.billing.CustomerTaxDefinition;
import obvatia.dal.TablePersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>CustomerTaxDefinition</code> persistent object
 * class.
 */
@Repository
public final class PDCustomerTaxDefinition extends TablePersistenceDelegate<CustomerTaxDefinition> {

    public PDCustomerTaxDefinition() {
        super("CUSTOMERTAXDEFINITION",
                "CUSTOMER_ID", "customer",
                "DEFINITIONTYPE", "definitionType",
                "ITEM_ID", "itemID",
                "TAXGROUP_ID", "taxGroup",
                "TURNOVERGROUP_ID", "turnoverGroup");
    }

    /** The definition with its tax group and turnover group. */
    @Override
    public void loadInfo(CustomerTaxDefinition po) throws ServerArchipelException {
        super.loadInfo(po);
        loadReferences(false, po.getTaxGroup(), po.getTurnoverGroup());
    }
}

/*
 * Maps invoice line types and loads their descriptions along with them, both as details and when a
 * single type is looked up by its TYPE value.
 */
package obvatia.dal.billing;

import obvatia.bl.billing.InvoiceLineType;
import obvatia.dal.TablePersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>InvoiceLineType</code> persistent object class.
 */
@Repository
public final class PDInvoiceLineType extends TablePersistenceDelegate<InvoiceLineType> implements IPDInvoiceLineType {

    public PDInvoiceLineType() {
        super("INVOICELINETYPE",
                "TYPE", "type",
                "CODE", "code",
                "DESCRIPTION", "description",
                "TAXTYPE", "taxType");
    }

    @Override
    public void loadDetails(InvoiceLineType po) throws ServerArchipelException {
        loadDescriptions(po);
    }

    @Override
    public InvoiceLineType getInvoiceLineTypeOfType(int type) throws ServerArchipelException {
        // Several rows may share one TYPE; ordering by ID makes the lowest ID the one returned,
        // and no row gives null.
        ArrayList<InvoiceLineType> types = loadWhere("TYPE = ? order by INVOICELINETYPE_ID", type);
        if (types.isEmpty())
            return null;
        // Descriptions are loaded only for the returned type.
        loadDescriptions(types.get(0));
        return types.get(0);
    }
}

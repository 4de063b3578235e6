/*
 * Persists which invoice appendixes a customer gets and in what sequence. The export list comes
 * back with each appendix filled in.
 */
package obvatia.dal.billing;

import obvatia.bl.billing.CustomerInvoiceAppendix;
import obvatia.dal.TablePersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>CustomerInvoiceAppendix</code> persistent object class.
 */
@Repository
public final class PDCustomerInvoiceAppendix extends TablePersistenceDelegate<CustomerInvoiceAppendix> implements IPDCustomerInvoiceAppendix {

    public PDCustomerInvoiceAppendix() {
        super("CUSTOMERINVOICEAPPENDIX",
                "CUSTOMER_ID", "customer",
                "INVOICEAPPENDIX_ID", "invoiceAppendix",
                "SEQUENCE", "sequence");
    }

    @Override
    public ArrayList getAllAppendixesForStralforsExport(long customerID) throws ServerArchipelException {
        // Sorted by SEQUENCE; the list is empty when the customer has none.
        ArrayList<CustomerInvoiceAppendix> appendixes = loadWhere("CUSTOMER_ID = ? order by SEQUENCE", customerID);
        // Fills each link's appendix within the same call, before the list is returned.
        for (CustomerInvoiceAppendix appendix : appendixes)
            loadReferences(false, appendix.getInvoiceAppendix());
        return appendixes;
    }
}

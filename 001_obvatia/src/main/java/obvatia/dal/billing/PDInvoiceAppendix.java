/*
 * Loads the invoice appendixes linked to a set of customers through the CUSTOMERINVOICEAPPENDIX
 * link table, optionally narrowed by selection criteria, sorted by code.
 */
package obvatia.dal.billing;

import obvatia.bl.billing.InvoiceAppendix;
import obvatia.dal.TablePersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.util.ArrayList;
import java.util.Collections;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>InvoiceAppendix</code> persistent object class.
 */
@Repository
public final class PDInvoiceAppendix extends TablePersistenceDelegate<InvoiceAppendix> {

    public PDInvoiceAppendix() {
        super("INVOICEAPPENDIX",
                "CODE", "code",
                "INVOICEAPPENDIXTYPE", "invoiceAppendixType");
    }

    /** The appendixes of the customers (their IDs) that the criteria select, by code. */
    ArrayList<InvoiceAppendix> getAppendixesOfCustomers(SelectionCriteria sc, ArrayList<Long> customerIDs) throws ServerArchipelException {
        // An empty ID list returns at once, because it would otherwise render an empty "in ()"
        // list, which SQL rejects.
        if (customerIDs.isEmpty())
            return new ArrayList<>();
        String where = getSQLWhere(sc);
        // Bind values follow placeholder order: the criteria values first, since their clause
        // comes first, then the customer IDs.
        ArrayList<Object> values = new ArrayList<>();
        if (where != null)
            for (SelectionCriteria.Condition c : sc.getConditions())
                values.add(c.getValue());
        values.addAll(customerIDs);
        // There is one placeholder per customer, so three IDs give "?, ?, ?".
        return loadWhere((where == null ? "" : where + " and ") + "INVOICEAPPENDIX_ID in (select INVOICEAPPENDIX_ID from CUSTOMERINVOICEAPPENDIX where CUSTOMER_ID in ("
                + String.join(", ", Collections.nCopies(customerIDs.size(), "?")) + ")) order by CODE", values.toArray());
    }
}

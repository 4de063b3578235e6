package obvatia.dal.billing;

import obvatia.bl.billing.InvoiceFrequency;
import obvatia.dal.TablePersistenceDelegate;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>InvoiceFrequency</code> persistent object class.
 */
@Repository
public final class PDInvoiceFrequency extends TablePersistenceDelegate<InvoiceFrequency> implements IPDInvoiceFrequency {

    public PDInvoiceFrequency() {
        super("INVOICEFREQUENCY",
                "INVOICEFREQUENCYNUMBER", "invoiceFrequencyNumber");
    }
}

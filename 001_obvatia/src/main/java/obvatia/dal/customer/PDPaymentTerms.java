package obvatia.dal.customer;

import obvatia.bl.customer.PaymentTerms;
import obvatia.dal.TablePersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>PaymentTerms</code> persistent object class.
 */
@Repository
public final class PDPaymentTerms extends TablePersistenceDelegate<PaymentTerms> implements IPDPaymentTerms {

    public PDPaymentTerms() {
        super("PAYMENTTERMS",
                "CODE", "code",
                "NETPAYMENTDAYS", "netPaymentDays");
    }

    /** The payment terms with their descriptions. */
    @Override
    public void loadInfo(PaymentTerms po) throws ServerArchipelException {
        super.loadInfo(po);
        loadDescriptions(po);
    }
}

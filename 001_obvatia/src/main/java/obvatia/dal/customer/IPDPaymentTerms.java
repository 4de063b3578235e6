package obvatia.dal.customer;

import obvatia.bl.customer.PaymentTerms;
import obvatia.exceptions.ServerArchipelException;

/**
 * The persistence of the payment terms of customers.
 */
public interface IPDPaymentTerms {

    /** The payment terms with their descriptions. */
    void loadInfo(PaymentTerms po) throws ServerArchipelException;
}

package obvatia.dal.billing;

import obvatia.bl.billing.InvoiceFrequency;
import obvatia.exceptions.ServerArchipelException;

/**
 * The persistence of how often customers are invoiced.
 */
public interface IPDInvoiceFrequency {

    void loadInfo(InvoiceFrequency po) throws ServerArchipelException;
}

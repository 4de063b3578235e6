package obvatia.dal.billing;

import obvatia.bl.billing.CustomerBillingComment;
import obvatia.exceptions.ServerArchipelException;

/**
 * The persistence of the invoice comments of customers.
 */
public interface IPDCustomerBillingComment {

    /** The comment of the customer for its invoices (type 1), or <code>null</code> when it has none. */
    CustomerBillingComment loadInvoiceComment(long customerID) throws ServerArchipelException;

    /** The comment of the customer for the external print of its invoices (type 2); empty when it has none. */
    String getDescriptionForStralfors(long customerID) throws ServerArchipelException;
}

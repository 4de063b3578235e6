package obvatia.dal.billing;

import obvatia.bl.billing.CustomerInvoiceAppendix;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

/**
 * The persistence of the appendixes customers' invoices are printed with.
 */
public interface IPDCustomerInvoiceAppendix {

    /** The appendixes of the customer's invoices, in their order, each with its appendix. */
    ArrayList getAllAppendixesForStralforsExport(long customerID) throws ServerArchipelException;
}

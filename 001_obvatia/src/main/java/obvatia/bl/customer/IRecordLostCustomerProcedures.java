package obvatia.bl.customer;

import obvatia.bl.billing.InvoiceHeader;
import obvatia.callback.CallbackObject;
import obvatia.util.SelectionCriteria;

/**
 * The recording of a lost customer: its residual values and lost revenue, the invoice of them, and the ragging of
 * its garments when the invoice is finalized.
 */
public interface IRecordLostCustomerProcedures {

    /**
     * Records the customer of the criteria as lost (customer, action, contractEndDate, lostDate, weeksLeft,
     * contractspercust, selectedAnswer) and, for action 2, creates the test invoice.
     *
     * @return the criteria logFileName and generatedInvoiceHeader
     */
    SelectionCriteria recordLostCustomer_calcResValAndCreateInvoice(CallbackObject progressListener, SelectionCriteria sc) throws Exception;

    /**
     * Finalizes the invoice of the criteria (generatedInvoiceHeader, logFileName, reasonCode, ragReason) and rags
     * the customer's lost garments.
     */
    InvoiceHeader recordLostCust_FinalizeInvAndRagGarments(CallbackObject progressListener, SelectionCriteria sc) throws Exception;
}

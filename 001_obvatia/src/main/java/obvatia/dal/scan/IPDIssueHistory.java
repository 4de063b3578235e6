package obvatia.dal.scan;

import obvatia.bl.scan.VIssueHistory;
import obvatia.bl.customer.Language;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

/**
 * The persistence of the garments issued to wearers, their preparation charged on invoices.
 */
public interface IPDIssueHistory {

    /** The garments issued, their preparation charged on the invoice (or, without it, on the invoices of the consolidated invoice), with their descriptions in the language. */
    ArrayList<VIssueHistory> getLinesStralforsExport_IssueHistory(long invoiceHeaderID, long parentInvoiceHeaderID, Language language) throws ServerArchipelException;
}

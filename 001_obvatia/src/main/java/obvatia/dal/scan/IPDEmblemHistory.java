package obvatia.dal.scan;

import obvatia.bl.scan.VEmblemHistory;
import obvatia.bl.customer.Language;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

/**
 * The persistence of the emblems put on wearers' garments, charged on invoices.
 */
public interface IPDEmblemHistory {

    /** The emblems charged on the invoice (or, without it, on the invoices of the consolidated invoice), with their descriptions in the language. */
    ArrayList<VEmblemHistory> getLinesStralforsExport_EmblemHistory(long invoiceHeaderID, long parentInvoiceHeaderID, Language language) throws ServerArchipelException;
}

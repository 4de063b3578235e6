package obvatia.dal.scan;

import obvatia.bl.scan.VRepairHistory;
import obvatia.bl.customer.Language;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

/**
 * The persistence of the repairs of wearers' garments, charged on invoices.
 */
public interface IPDRepairHistory {

    /** The repairs charged on the invoice (or, without it, on the invoices of the consolidated invoice), with their descriptions in the language. */
    ArrayList<VRepairHistory> getLinesStralforsExport_Repairs(long invoiceHeaderID, long parentInvoiceHeaderID, Language language) throws ServerArchipelException;
}

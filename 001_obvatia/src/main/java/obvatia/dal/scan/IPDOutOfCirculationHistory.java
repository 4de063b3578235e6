package obvatia.dal.scan;

import obvatia.bl.scan.VOutOfCirculationHistory;
import obvatia.bl.customer.Language;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

/**
 * The persistence of the garments of wearers taken out of circulation, their residual values or restocking fees charged on invoices.
 */
public interface IPDOutOfCirculationHistory {

    /** The garments taken out of circulation whose residual value (type 1) or restocking fee (type 2) is charged on the invoice (or, without it, on the invoices of the consolidated invoice), with their descriptions in the language. */
    ArrayList<VOutOfCirculationHistory> getLinesStralforsExport_ResidValue(long invoiceHeaderID, long parentInvoiceHeaderID, Language language, int type) throws ServerArchipelException;
}

package obvatia.dal.garment;

import obvatia.bl.garment.VGarmentSalesHistory;
import obvatia.bl.customer.Language;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

/**
 * The persistence of the garments sold to wearers, charged on invoices.
 */
public interface IPDGarmentSalesHistory {

    /** The garments sold, charged on the invoice (or, without it, on the invoices of the consolidated invoice), with their descriptions in the language. */
    ArrayList<VGarmentSalesHistory> getLinesStralforsExport_Sales(long invoiceHeaderID, long parentInvoiceHeaderID, Language language) throws ServerArchipelException;
}

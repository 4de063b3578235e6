package obvatia.dal.delivery;

import obvatia.bl.customer.Language;
import obvatia.bl.delivery.PackingNoteLine;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

/**
 * The persistence of the lines of packing notes.
 */
public interface IPDPackingNoteLine {

    long create(PackingNoteLine po) throws ServerArchipelException;

    /**
     * The lines of the packing note, in the order they were made, with their products (and descriptions), sizes
     * and finishing methods.
     */
    ArrayList<PackingNoteLine> getPackingNoteLines(long packingNoteID) throws ServerArchipelException;

    /**
     * The lines of the packing notes of the invoice (or, without it, of the invoices of the consolidated invoice) for
     * its delivery notes appendix, by business unit and customer of their invoice, note and line, each with its note,
     * invoice (with its customer) and its product, size and finishing method with their descriptions in the language.
     */
    ArrayList getAllLinesForStralforsDelNoteAppendix(long invoiceHeaderID, long parentInvoiceHeaderID, Language language) throws ServerArchipelException;

    /** The numbers of the packing notes of the consignment note for the invoice (or those of the consolidated one), separated by commas. */
    String getConsignmentNoteConnectedNotes(long invoiceHeaderID, long parentInvoiceHeaderID, long consignmentNoteID, Language language)
            throws ServerArchipelException;

    /** The total amount of the packing notes of the consignment note for the invoice (or those of the consolidated one). */
    double getConsignmentNoteTotalAmount(long consignmentNoteID, long invoiceHeaderID, long parentInvoiceHeaderID) throws ServerArchipelException;
}

package obvatia.dal.delivery;

import obvatia.bl.customer.Language;
import obvatia.bl.delivery.PackingNoteLine;
import obvatia.dto.pa.PAPackingNoteLineDTO;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;
import java.util.List;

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

    /** Whether the line's goods are the customer's own (COG: not charged). */
    boolean isPNLForCog(long packingNoteLineID) throws ServerArchipelException;

    /**
     * Sets the quantity packed of the line; <code>calculateAmount</code>: its amount (the quantity at its price)
     * too, <code>scanned</code>: the quantity was scanned.
     */
    void updateDeliveredQty(boolean calculateAmount, int deliveredQty, long packingNoteLineID, boolean scanned) throws ServerArchipelException;

    /** Whether nothing is packed on the packing note yet. */
    boolean isPackingNoteEmpty(long packingNoteID) throws ServerArchipelException;

    /** The lines of the packing note with their products, by product code. */
    List<PAPackingNoteLineDTO> getPackingNoteLinesForPA(long packingNoteID) throws ServerArchipelException;

    /**
     * Adds the quantity (scanned) of the product to the packing note's (first) line of the product, with its
     * amount unless the goods are the customer's own; the number of lines changed: 0 when the note has no such line.
     */
    int addDeliveredQty(long packingNoteID, long productID, int quantity) throws ServerArchipelException;
    /** The line, with its packing note and its entry of the customer's product list. */
    PackingNoteLine getPackingNoteLine(long packingNoteLineID) throws ServerArchipelException;
    /** The packing note's (first) line of the product, with its entry of the customer's product list; <code>null</code> when there is none. */
    PackingNoteLine getPackingNoteLineOfProduct(long packingNoteID, long productID) throws ServerArchipelException;

    /** Deletes the lines of the packing note. */
    void removeAllOfPackingNote(long packingNoteID) throws ServerArchipelException;
}

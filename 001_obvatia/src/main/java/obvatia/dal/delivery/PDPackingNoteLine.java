/*
 * Maps packing note lines to the PACKINGNOTELINE table through TablePersistenceDelegate and adds
 * the queries the delivery code needs: lines of a note or of an invoice, delivered and scanned
 * quantity updates, and totals per consignment note. Lines from getPackingNoteLines and
 * withProductList get their references loaded and, through withObjects, a size and finishing
 * method with ID 0 in place of null. The invoice filter OF_INVOICE serves three queries, with its
 * columns prefixed by L. where the line table is aliased. The two quantity updates also stamp the
 * current system user and time.
 */
package obvatia.dal.delivery;

import obvatia.bl.customer.Language;
import obvatia.bl.delivery.PackingNoteLine;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.session.AppServer;
import obvatia.dal.DTOQuery;
import obvatia.dal.TablePersistenceDelegate;
import obvatia.dto.pa.PAPackingNoteLineDTO;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>PackingNoteLine</code> persistent object class.
 */
@Repository
public final class PDPackingNoteLine extends TablePersistenceDelegate<PackingNoteLine> implements IPDPackingNoteLine {

    public PDPackingNoteLine() {
        // The table name is followed by sixteen pairs of column name and field name; CUSTOMEROWNED
        // is not among them and is read by the SQL written out in this class.
        super("PACKINGNOTELINE",
                "PACKINGNOTE_ID", "packingNote",
                "PRODUCT_ID", "product",
                "SIZEDEFINITION_ID", "sizeDefinition",
                "FINISHINGMETHOD_ID", "finishingMethod",
                "DELIVEREDAMOUNT", "deliveredAmount",
                "SCANNEDAMOUNT", "scannedAmount",
                "INVOICEHEADER_ID", "invoiceHeader",
                "CUSTOMCODE", "customCode",
                "CUSTOMDESC", "customDesc",
                "PRICE", "price",
                "DISCOUNT", "discount",
                "AMOUNT", "amount",
                "TOBEDELIVEREDAMOUNT", "toBeDeliveredAmount",
                "PACKINGSEQUENCE", "packingSequence",
                "SCANNEDBUNDLES", "scannedBundles",
                "PRODUCTLISTPERCUSTOMER_ID", "productListPerCustomer");
    }

    @Override
    public ArrayList<PackingNoteLine> getPackingNoteLines(long packingNoteID) throws ServerArchipelException {
        // The product is loaded with the flag true and the other references with false, then
        // withObjects fills any missing size or finishing method.
        ArrayList<PackingNoteLine> lines = loadWhere("PACKINGNOTE_ID = ? order by PACKINGNOTELINE_ID", packingNoteID);
        for (PackingNoteLine line : lines) {
            loadReferences(true, line.getProduct());
            loadReferences(false, line.getSizeDefinition(), line.getFinishingMethod(), line.getProductListPerCustomer());
            withObjects(line);
        }
        return lines;
    }

    /** The line with a size and a finishing method, ID 0 when it has none (as PackingNotePDHelper gives a note its transport article). */
    private static PackingNoteLine withObjects(PackingNoteLine line) {
        if (line.getSizeDefinition() == null)
            line.setSizeDefinition(new SizeDefinition(0));
        if (line.getFinishingMethod() == null)
            line.setFinishingMethod(new FinishingMethod(0));
        return line;
    }

    /** The condition on the invoice of a packing note line: the invoice, or those of the consolidated invoice. */
    private static final String OF_INVOICE = " (INVOICEHEADER_ID = ? or INVOICEHEADER_ID in (select INVOICEHEADER_ID from INVOICEHEADER where PARENTINVOICEHEADER_ID = ?))";

    @Override
    public ArrayList getAllLinesForStralforsDelNoteAppendix(long invoiceHeaderID, long parentInvoiceHeaderID, Language language) throws ServerArchipelException {
        // Lines of the invoice or of its child invoices, sorted by the default business unit of
        // each line's invoice customer, then customer number, packing note and line, so lines of
        // one customer and note sit together; OF_INVOICE's two parameters take invoiceHeaderID and
        // parentInvoiceHeaderID in that order.
        ArrayList<PackingNoteLine> lines = loadWhere(OF_INVOICE + " order by (select C.DEFAULTBUSINESSUNIT_ID from INVOICEHEADER H, CUSTOMER C"
                + " where H.INVOICEHEADER_ID = PACKINGNOTELINE.INVOICEHEADER_ID and C.CUSTOMER_ID = H.CUSTOMER_ID), (select C.CUSTOMERNUMBER from INVOICEHEADER H,"
                + " CUSTOMER C where H.INVOICEHEADER_ID = PACKINGNOTELINE.INVOICEHEADER_ID and C.CUSTOMER_ID = H.CUSTOMER_ID), PACKINGNOTE_ID, PACKINGNOTELINE_ID",
                invoiceHeaderID, parentInvoiceHeaderID);
        for (PackingNoteLine line : lines) {
            loadReferences(false, line.getPackingNote(), line.getInvoiceHeader());
            // A note without a consignment note (ID 0) gets -1 on the loaded object only.
            if (line.getPackingNote().getConsignmentNoteID() == 0)
                line.getPackingNote().setConsignmentNoteID(-1);
            loadReferences(true, line.getProduct(), line.getSizeDefinition(), line.getFinishingMethod());
        }
        return lines;
    }

    @Override
    public String getConsignmentNoteConnectedNotes(long invoiceHeaderID, long parentInvoiceHeaderID, long consignmentNoteID, Language language)
            throws ServerArchipelException {
        StringBuilder notes = new StringBuilder();
        // The replace prefixes the line's invoice column with L., and the binds run consignment
        // note, invoice, parent invoice; distinct numbers are joined with ", ", e.g. 101 and 102
        // give "101, 102", and no match gives an empty string.
        for (Object[] row : queryRows("select distinct N.NOTENUMBER from PACKINGNOTE N, PACKINGNOTELINE L where N.CONSIGNMENTNOTE_ID = ?"
                + " and L.PACKINGNOTE_ID = N.PACKINGNOTE_ID and" + OF_INVOICE.replace("INVOICEHEADER_ID = ? or INVOICEHEADER_ID", "L.INVOICEHEADER_ID = ? or L.INVOICEHEADER_ID")
                + " order by N.NOTENUMBER", consignmentNoteID, invoiceHeaderID, parentInvoiceHeaderID))
            notes.append(notes.length() > 0 ? ", " : "").append(row[0]);
        return notes.toString();
    }

    @Override
    public double getConsignmentNoteTotalAmount(long consignmentNoteID, long invoiceHeaderID, long parentInvoiceHeaderID) throws ServerArchipelException {
        // Sums TOTALAMOUNT per packing note, not per line: the exists test keeps a note with
        // several matching lines from being counted more than once. With no note the sum is NULL
        // and 0 is returned.
        Object sum = queryRows("select sum(N.TOTALAMOUNT) from PACKINGNOTE N where N.CONSIGNMENTNOTE_ID = ? and exists (select 1 from PACKINGNOTELINE L"
                + " where L.PACKINGNOTE_ID = N.PACKINGNOTE_ID and" + OF_INVOICE.replace("INVOICEHEADER_ID = ? or INVOICEHEADER_ID", "L.INVOICEHEADER_ID = ? or L.INVOICEHEADER_ID")
                + ")", consignmentNoteID, invoiceHeaderID, parentInvoiceHeaderID).get(0)[0];
        return sum == null ? 0 : ((Number) sum).doubleValue();
    }

    @Override
    public boolean isPNLForCog(long packingNoteLineID) throws ServerArchipelException {
        return DTOQuery.number(" select count(*) from PACKINGNOTELINE where PACKINGNOTELINE_ID = ? and CUSTOMEROWNED = 'Y' ", 0, packingNoteLineID) > 0;
    }

    @Override
    public void updateDeliveredQty(boolean calculateAmount, int deliveredQty, long packingNoteLineID, boolean scanned) throws ServerArchipelException {
        // Parameters follow the order of the optional clauses in the statement, so both must
        // change together. E.g. scanned true and calculateAmount false give [qty, qty, user, time,
        // lineID]; with calculateAmount the amount becomes qty times the stored PRICE.
        List<Object> values = new ArrayList<>(List.of(deliveredQty));
        if (scanned)
            values.add(deliveredQty);
        if (calculateAmount)
            values.add(deliveredQty);
        values.addAll(List.of(AppServer.getCurrentSysUserID(), new Timestamp(System.currentTimeMillis()), packingNoteLineID));
        DTOQuery.update(" update PACKINGNOTELINE set DELIVEREDAMOUNT = ? " + (scanned ? ", SCANNEDAMOUNT = ? " : "")
                + (calculateAmount ? ", AMOUNT = ? * PRICE " : "") + ", SYSTEMUSER_ID = ?, TIMESTAMP = ? where PACKINGNOTELINE_ID = ? ", values.toArray());
    }

    @Override
    public boolean isPackingNoteEmpty(long packingNoteID) throws ServerArchipelException {
        // True when no line has a delivered amount above 0, so a note with only zero lines, or
        // with no lines at all, counts as empty.
        return DTOQuery.number(" select count(*) from PACKINGNOTELINE where PACKINGNOTE_ID = ? and DELIVEREDAMOUNT > 0 ", 0, packingNoteID) == 0;
    }

    @Override
    public List<PAPackingNoteLineDTO> getPackingNoteLinesForPA(long packingNoteID) throws ServerArchipelException {
        return DTOQuery.list(PAPackingNoteLineDTO.class, " select L.PACKINGNOTELINE_ID, L.PRODUCT_ID, P.CODE, L.DELIVEREDAMOUNT, L.CUSTOMEROWNED "
                + " from PACKINGNOTELINE L left join PRODUCT P on P.PRODUCT_ID = L.PRODUCT_ID where L.PACKINGNOTE_ID = ? order by P.CODE ", packingNoteID);
    }

    @Override
    public int addDeliveredQty(long packingNoteID, long productID, int quantity) throws ServerArchipelException {
        // Only the lowest-ID line of the product on the note changes, the same one
        // getPackingNoteLineOfProduct returns. The quantity is added again inside AMOUNT because
        // the right side reads the delivered amount from before the update, as in standard SQL: 3
        // delivered plus 2 at price 5 gives 5 delivered and an amount of 25. Customer-owned lines
        // keep their amount, and the returned count is 0 when the note has no line for the
        // product.
        return DTOQuery.update(" update PACKINGNOTELINE set DELIVEREDAMOUNT = DELIVEREDAMOUNT + ?, SCANNEDAMOUNT = SCANNEDAMOUNT + ?, "
                + " AMOUNT = case when CUSTOMEROWNED = 'Y' then AMOUNT else (DELIVEREDAMOUNT + ?) * PRICE end, SYSTEMUSER_ID = ?, TIMESTAMP = ? "
                + " where PACKINGNOTELINE_ID = (select min(PACKINGNOTELINE_ID) from PACKINGNOTELINE where PACKINGNOTE_ID = ? and PRODUCT_ID = ?) ",
                quantity, quantity, quantity, AppServer.getCurrentSysUserID(), new Timestamp(System.currentTimeMillis()), packingNoteID, productID);
    }

    @Override
    public void removeAllOfPackingNote(long packingNoteID) throws ServerArchipelException {
        DTOQuery.update("delete from PACKINGNOTELINE where PACKINGNOTE_ID = ?", packingNoteID);
    }

    @Override
    public PackingNoteLine getPackingNoteLine(long packingNoteLineID) throws ServerArchipelException {
        ArrayList<PackingNoteLine> lines = loadWhere("PACKINGNOTELINE_ID = ?", packingNoteLineID);
        return withProductList(lines);
    }

    @Override
    public PackingNoteLine getPackingNoteLineOfProduct(long packingNoteID, long productID) throws ServerArchipelException {
        // Ordering by line ID makes withProductList pick the lowest-ID line when the product is on
        // several lines.
        return withProductList(loadWhere("PACKINGNOTE_ID = ? and PRODUCT_ID = ? order by PACKINGNOTELINE_ID", packingNoteID, productID));
    }

    /** The first of the lines with its entry of the customer's product list; <code>null</code> when there are none. */
    private PackingNoteLine withProductList(ArrayList<PackingNoteLine> lines) throws ServerArchipelException {
        if (lines.isEmpty())
            return null;
        loadReferences(false, lines.get(0).getProductListPerCustomer());
        return withObjects(lines.get(0));
    }
}

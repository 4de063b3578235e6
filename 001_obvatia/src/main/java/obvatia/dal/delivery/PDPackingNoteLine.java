package obvatia.dal.delivery;

import obvatia.bl.customer.Language;
import obvatia.bl.delivery.PackingNoteLine;
import obvatia.dal.TablePersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>PackingNoteLine</code> persistent object class.
 */
@Repository
public final class PDPackingNoteLine extends TablePersistenceDelegate<PackingNoteLine> implements IPDPackingNoteLine {

    public PDPackingNoteLine() {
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
                "AMOUNT", "amount");
    }

    @Override
    public ArrayList<PackingNoteLine> getPackingNoteLines(long packingNoteID) throws ServerArchipelException {
        ArrayList<PackingNoteLine> lines = loadWhere("PACKINGNOTE_ID = ? order by PACKINGNOTELINE_ID", packingNoteID);
        for (PackingNoteLine line : lines) {
            loadReferences(true, line.getProduct());
            loadReferences(false, line.getSizeDefinition(), line.getFinishingMethod());
        }
        return lines;
    }

    /** The condition on the invoice of a packing note line: the invoice, or those of the consolidated invoice. */
    private static final String OF_INVOICE = " (INVOICEHEADER_ID = ? or INVOICEHEADER_ID in (select INVOICEHEADER_ID from INVOICEHEADER where PARENTINVOICEHEADER_ID = ?))";

    @Override
    public ArrayList getAllLinesForStralforsDelNoteAppendix(long invoiceHeaderID, long parentInvoiceHeaderID, Language language) throws ServerArchipelException {
        ArrayList<PackingNoteLine> lines = loadWhere(OF_INVOICE + " order by (select C.DEFAULTBUSINESSUNIT_ID from INVOICEHEADER H, CUSTOMER C"
                + " where H.INVOICEHEADER_ID = PACKINGNOTELINE.INVOICEHEADER_ID and C.CUSTOMER_ID = H.CUSTOMER_ID), (select C.CUSTOMERNUMBER from INVOICEHEADER H,"
                + " CUSTOMER C where H.INVOICEHEADER_ID = PACKINGNOTELINE.INVOICEHEADER_ID and C.CUSTOMER_ID = H.CUSTOMER_ID), PACKINGNOTE_ID, PACKINGNOTELINE_ID",
                invoiceHeaderID, parentInvoiceHeaderID);
        for (PackingNoteLine line : lines) {
            loadReferences(false, line.getPackingNote(), line.getInvoiceHeader());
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
        for (Object[] row : queryRows("select distinct N.NOTENUMBER from PACKINGNOTE N, PACKINGNOTELINE L where N.CONSIGNMENTNOTE_ID = ?"
                + " and L.PACKINGNOTE_ID = N.PACKINGNOTE_ID and" + OF_INVOICE.replace("INVOICEHEADER_ID = ? or INVOICEHEADER_ID", "L.INVOICEHEADER_ID = ? or L.INVOICEHEADER_ID")
                + " order by N.NOTENUMBER", consignmentNoteID, invoiceHeaderID, parentInvoiceHeaderID))
            notes.append(notes.length() > 0 ? ", " : "").append(row[0]);
        return notes.toString();
    }

    @Override
    public double getConsignmentNoteTotalAmount(long consignmentNoteID, long invoiceHeaderID, long parentInvoiceHeaderID) throws ServerArchipelException {
        Object sum = queryRows("select sum(N.TOTALAMOUNT) from PACKINGNOTE N where N.CONSIGNMENTNOTE_ID = ? and exists (select 1 from PACKINGNOTELINE L"
                + " where L.PACKINGNOTE_ID = N.PACKINGNOTE_ID and" + OF_INVOICE.replace("INVOICEHEADER_ID = ? or INVOICEHEADER_ID", "L.INVOICEHEADER_ID = ? or L.INVOICEHEADER_ID")
                + ")", consignmentNoteID, invoiceHeaderID, parentInvoiceHeaderID).get(0)[0];
        return sum == null ? 0 : ((Number) sum).doubleValue();
    }
}

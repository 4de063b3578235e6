/*
 * Reads the repair charges of an invoice from the shared garment-charge view: the code, category,
 * minutes and prices of each charged repair, next to the columns that every charge type shares.
 */
package obvatia.dal.scan;

import obvatia.bl.scan.VRepairHistory;
import obvatia.bl.customer.Language;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>VRepairHistory</code> persistent object class: the rows of
 * the garment charges of type 5 (repairs).
 */
@Repository
public final class PDRepairHistory extends PDGarmentChargeHistory<VRepairHistory> implements IPDRepairHistory {

    public PDRepairHistory() {
        // Only the repair columns are given here; the superclass puts the shared columns in front
        // of them.
        super(
                "REPAIRCODE", "repairCode",
                "REPAIRDESC", "repairDesc",
                "CATEGORY", "category",
                "MINUTES", "minutes",
                "PRICEPERMINUTE", "pricePerMinute",
                "UNITEPRICE", "unitePrice",
                "CUSTOMEROWNED", "customerOwned");
    }

    @Override
    public ArrayList<VRepairHistory> getLinesStralforsExport_Repairs(long invoiceHeaderID, long parentInvoiceHeaderID, Language language) throws ServerArchipelException {
        // Type 5 selects the repair rows from the view for the invoice, its child invoices and the
        // language.
        return getLines(5, invoiceHeaderID, parentInvoiceHeaderID, language);
    }
}

/*
 * Reads the emblem charges of an invoice from the shared garment-charge view. It adds the
 * customer, distribution point, product, size and emblem template columns to the columns that the
 * superclass puts in front for every charge type.
 */
package obvatia.dal.scan;

import obvatia.bl.scan.VEmblemHistory;
import obvatia.bl.customer.Language;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>VEmblemHistory</code> persistent object class: the rows of
 * the garment charges of type 6 (emblems).
 */
@Repository
public final class PDEmblemHistory extends PDGarmentChargeHistory<VEmblemHistory> implements IPDEmblemHistory {

    public PDEmblemHistory() {
        // Only the emblem columns are listed here; the superclass puts the shared invoice, wearer,
        // week, quantity and amount pairs ahead of them.
        super(
                "CUSTOMERNUMBER", "customerNumber",
                "DISTRIBPOINTNUMBER", "distribPointNumber",
                "DISTRIBPOINTDESC", "distribPointDesc",
                "PRODUCTCODE", "productCode",
                "PRODUCTDESC", "productDesc",
                "SIZECODE", "sizeCode",
                "EMBLEMTEMPLATECODE", "emblemTemplateCode",
                "EMBLEMTEMPLATEDESC", "emblemTemplateDesc",
                "EMBLEMTEMPLATELINEDESC", "emblemTemplateLineDesc",
                "EMBLEMSPECIFICATION", "emblemSpecification");
    }

    @Override
    public ArrayList<VEmblemHistory> getLinesStralforsExport_EmblemHistory(long invoiceHeaderID, long parentInvoiceHeaderID, Language language) throws ServerArchipelException {
        // Charge type 6 selects the emblem rows; the superclass also filters by the invoice or its
        // child invoices and by the language.
        return getLines(6, invoiceHeaderID, parentInvoiceHeaderID, language);
    }
}

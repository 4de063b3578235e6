package obvatia.dal.scan;

import obvatia.bl.scan.VIssueHistory;
import obvatia.bl.customer.Language;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>VIssueHistory</code> persistent object class: the rows of
 * the garment charges of type 4 (preparation of issued garments).
 */
@Repository
public final class PDIssueHistory extends PDGarmentChargeHistory<VIssueHistory> implements IPDIssueHistory {

    public PDIssueHistory() {
        super(
                "PRODUCTCODE", "productCode",
                "PRODUCTDESC", "productDesc",
                "SIZECODE", "sizeDefinitionCode",
                "SIZEDESC", "sizeDefinitionDesc",
                "PREPCHARGE", "prepCharge");
    }

    @Override
    public ArrayList<VIssueHistory> getLinesStralforsExport_IssueHistory(long invoiceHeaderID, long parentInvoiceHeaderID, Language language) throws ServerArchipelException {
        return getLines(4, invoiceHeaderID, parentInvoiceHeaderID, language);
    }
}

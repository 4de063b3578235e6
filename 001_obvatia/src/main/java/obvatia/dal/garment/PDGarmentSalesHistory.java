/*
 * Supplies the sales rows of the garment charge history for an export. The constructor adds the
 * sales-specific column-and-property pairs (product, size, price, discount) to those of
 * PDGarmentChargeHistory, and the export method delegates to its getLines.
 */
package obvatia.dal.garment;

import obvatia.bl.garment.VGarmentSalesHistory;
import obvatia.bl.customer.Language;
import obvatia.dal.scan.PDGarmentChargeHistory;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>VGarmentSalesHistory</code> persistent object class: the rows of
 * the garment charges of type 3 (sales).
 */
@Repository
public final class PDGarmentSalesHistory extends PDGarmentChargeHistory<VGarmentSalesHistory> implements IPDGarmentSalesHistory {

    public PDGarmentSalesHistory() {
        super(
                "PRODUCTCODE", "productCode",
                "PRODUCTDESC", "productDesc",
                "SIZECODE", "sizeCode",
                "SALESPRICE", "salesPrice",
                "DISCOUNTPERCENTAGE", "discountPercentage");
    }

    @Override
    public ArrayList<VGarmentSalesHistory> getLinesStralforsExport_Sales(long invoiceHeaderID, long parentInvoiceHeaderID, Language language) throws ServerArchipelException {
        // Passes the charge type for sales, with the invoice header IDs and the language
        // unchanged.
        return getLines(3, invoiceHeaderID, parentInvoiceHeaderID, language);
    }
}

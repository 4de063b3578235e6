package obvatia.dal.scan;

import obvatia.bl.scan.VOutOfCirculationHistory;
import obvatia.bl.customer.Language;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>VOutOfCirculationHistory</code> persistent object class: the rows of
 * the garment charges of types 1 (residual values) and 2 (restocking fees).
 */
@Repository
public final class PDOutOfCirculationHistory extends PDGarmentChargeHistory<VOutOfCirculationHistory> implements IPDOutOfCirculationHistory {

    public PDOutOfCirculationHistory() {
        super(
                "PRODUCTCODE", "productcode",
                "PRODUCTDESC", "productdesc",
                "INCIRCDATE", "incircdate",
                "OUTOFCIRCDATE", "outofcircdate",
                "REASONCODE", "reasoncode",
                "REASONDESC", "reasondesc",
                "RESIDUALVALUE", "residualvalue",
                "TOBECHARGEDPERCENTAGE", "tobechargedpercentage");
    }

    @Override
    public ArrayList<VOutOfCirculationHistory> getLinesStralforsExport_ResidValue(long invoiceHeaderID, long parentInvoiceHeaderID, Language language, int type) throws ServerArchipelException {
        return getLines(type, invoiceHeaderID, parentInvoiceHeaderID, language);
    }
}

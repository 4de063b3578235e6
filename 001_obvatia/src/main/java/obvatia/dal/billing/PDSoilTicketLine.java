package obvatia.dal.billing;

import obvatia.bl.billing.SoilTicketLine;
import obvatia.dal.TablePersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>SoilTicketLine</code> persistent object class.
 */
@Repository
public final class PDSoilTicketLine extends TablePersistenceDelegate<SoilTicketLine> implements IPDSoilTicketLine {

    public PDSoilTicketLine() {
        super("SOILTICKETLINE",
                "SOILTICKET_ID", "soilTicket",
                "INVOICELINENUMBER", "invoiceLineNumber",
                "PRODUCT_ID", "product",
                "SIZEDEFINITION_ID", "sizeDefinition",
                "FINISHINGMETHOD_ID", "finishingMethod",
                "INVENTORY", "inventory",
                "COUNTKEYPAD", "countKeyPad",
                "AUTOSOILQUANTITY", "autoSoilQuantity",
                "COUNTABUSED", "countAbused",
                "COUNTLOSS", "countLoss");
    }

    /** The lines of the soil ticket by line number, each with its product (and descriptions), size and finishing method. */
    ArrayList<SoilTicketLine> loadLines(long soilTicketID) throws ServerArchipelException {
        ArrayList<SoilTicketLine> lines = loadWhere("SOILTICKET_ID = ? order by INVOICELINENUMBER", soilTicketID);
        for (SoilTicketLine line : lines) {
            loadReferences(true, line.getProduct());
            loadReferences(false, line.getSizeDefinition(), line.getFinishingMethod());
        }
        return lines;
    }
}

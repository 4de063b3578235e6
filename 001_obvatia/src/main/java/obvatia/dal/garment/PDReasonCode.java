package obvatia.dal.garment;

import obvatia.bl.garment.ReasonCode;
import obvatia.dal.TablePersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>ReasonCode</code> persistent object class.
 */
@Repository
public final class PDReasonCode extends TablePersistenceDelegate<ReasonCode> implements IPDReasonCode {

    public PDReasonCode() {
        super("REASONCODE",
                "CODE", "code",
                "INVOICEADJUSTMENT", "invoiceAdjustment",
                "CANCELINVOICE", "cancelInvoice",
                "INVENTORYTRIGGER", "inventoryTrigger",
                "AFFECTSCURRENTINVOICE", "affectCurrentInvoice",
                "AFFECTSNEXTINVOICE", "affectNextInvoice",
                "CUSTOMERUNDELIVERED", "customerUndelivered",
                "GARMENTREASON", "garmentReason",
                "LINENREASON", "linenReason",
                "EXPORTTOHANDHELD", "exportToHandHeld");
    }

    @Override
    public void loadDetails(ReasonCode po) throws ServerArchipelException {
        loadDescriptions(po);
    }

    @Override
    public ReasonCode getReasonCodeForCode(String code) throws ServerArchipelException {
        ArrayList<ReasonCode> found = loadWhere("CODE = ?", code);
        return found.isEmpty() ? null : found.get(0);
    }
}

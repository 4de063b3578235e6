package obvatia.dal.delivery;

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
                "SCANNEDAMOUNT", "scannedAmount");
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
}

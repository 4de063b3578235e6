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
                "INVENTORYTRIGGER", "inventoryTrigger");
    }

    @Override
    public ReasonCode getReasonCodeForCode(String code) throws ServerArchipelException {
        ArrayList<ReasonCode> found = loadWhere("CODE = ?", code);
        return found.isEmpty() ? null : found.get(0);
    }
}

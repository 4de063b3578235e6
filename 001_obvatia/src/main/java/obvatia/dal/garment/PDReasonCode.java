package obvatia.dal.garment;

import obvatia.bl.garment.ReasonCode;
import obvatia.dal.TablePersistenceDelegate;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>ReasonCode</code> persistent object class.
 */
@Repository
public final class PDReasonCode extends TablePersistenceDelegate<ReasonCode> {

    public PDReasonCode() {
        super("REASONCODE",
                "CODE", "code");
    }
}

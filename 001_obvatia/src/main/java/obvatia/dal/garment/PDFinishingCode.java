package obvatia.dal.garment;

import obvatia.bl.garment.FinishingCode;
import obvatia.dal.TablePersistenceDelegate;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>FinishingCode</code> persistent object class.
 */
@Repository
public final class PDFinishingCode extends TablePersistenceDelegate<FinishingCode> implements IPDFinishingCode {

    public PDFinishingCode() {
        super("FINISHINGCODE",
                "CODE", "code",
                "SORTCODE", "sortCode");
    }
}

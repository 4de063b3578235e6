package obvatia.dal.scan;

import obvatia.bl.scan.UniqueItemNonPool;
import obvatia.dal.TablePersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>UniqueItemNonPool</code> persistent object class.
 */
@Repository
public final class PDUniqueItemNonPool extends TablePersistenceDelegate<UniqueItemNonPool> implements IPDUniqueItemNonPool {

    public PDUniqueItemNonPool() {
        super("UNIQUEITEM",
                "WEARER_ID", "wearer");
    }

    @Override
    public boolean existsUINPForWearer(long wearerID) throws ServerArchipelException {
        return count("select count(*) from UNIQUEITEM where WEARER_ID = ?", wearerID) > 0;
    }
}

package obvatia.dal.delivery;

import obvatia.bl.delivery.Status;
import obvatia.dal.TablePersistenceDelegate;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>Status</code> persistent object class.
 */
@Repository
public final class PDStatus extends TablePersistenceDelegate<Status> implements IPDStatus {

    public PDStatus() {
        super("STATUS",
                "CODE", "code");
    }
}

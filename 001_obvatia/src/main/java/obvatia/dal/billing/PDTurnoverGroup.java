package obvatia.dal.billing;

import obvatia.bl.billing.TurnoverGroup;
import obvatia.dal.TablePersistenceDelegate;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>TurnoverGroup</code> persistent object class.
 */
@Repository
public final class PDTurnoverGroup extends TablePersistenceDelegate<TurnoverGroup> {

    public PDTurnoverGroup() {
        super("TURNOVERGROUP",
                "CODE", "code",
                "LEGACYCODE", "legacyCode");
    }
}

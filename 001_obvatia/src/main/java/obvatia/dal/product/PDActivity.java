package obvatia.dal.product;

import obvatia.bl.product.Activity;
import obvatia.dal.TablePersistenceDelegate;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>Activity</code> persistent object class.
 */
@Repository
public final class PDActivity extends TablePersistenceDelegate<Activity> {

    public PDActivity() {
        super("ACTIVITY",
                "CODE", "code");
    }
}

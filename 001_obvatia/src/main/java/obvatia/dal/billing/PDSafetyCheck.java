package obvatia.dal.billing;

import obvatia.bl.billing.SafetyCheck;
import obvatia.dal.TablePersistenceDelegate;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>SafetyCheck</code> persistent object class.
 */
@Repository
public final class PDSafetyCheck extends TablePersistenceDelegate<SafetyCheck> {

    public PDSafetyCheck() {
        super("SAFETYCHECK",
                "PLANT_ID", "plant",
                "CODE", "code",
                "DESCRIPTION", "description",
                "FREQUENCY", "frequency");
    }
}

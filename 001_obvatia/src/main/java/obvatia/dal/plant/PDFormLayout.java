package obvatia.dal.plant;

import obvatia.bl.plant.FormLayout;
import obvatia.dal.TablePersistenceDelegate;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>FormLayout</code> persistent object class.
 */
@Repository
public final class PDFormLayout extends TablePersistenceDelegate<FormLayout> {

    public PDFormLayout() {
        super("FORMLAYOUT",
                "CODE", "code",
                "TYPE", "type",
                "DESCRIPTION", "description");
    }
}

package obvatia.dal.garment;

import obvatia.bl.garment.EmblemProperty;
import obvatia.dal.TablePersistenceDelegate;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>EmblemProperty</code> persistent object class.
 */
@Repository
public final class PDEmblemProperty extends TablePersistenceDelegate<EmblemProperty> {

    public PDEmblemProperty() {
        super("EMBLEMPROPERTY",
                "CODE", "code",
                "DESCRIPTION", "description");
    }
}

package obvatia.dal.garment;

import obvatia.bl.garment.Modification;
import obvatia.dal.TablePersistenceDelegate;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>Modification</code> persistent object class.
 */
@Repository
public final class PDModification extends TablePersistenceDelegate<Modification> {

    public PDModification() {
        super("MODIFICATION",
                "CODE", "code");
    }
}

package obvatia.dal.garment;

import obvatia.bl.garment.LabelLayout;
import obvatia.dal.TablePersistenceDelegate;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>LabelLayout</code> persistent object class.
 */
@Repository
public final class PDLabelLayout extends TablePersistenceDelegate<LabelLayout> {

    public PDLabelLayout() {
        super("LABELLAYOUT",
                "CODE", "code",
                "DESCRIPTION", "description");
    }
}

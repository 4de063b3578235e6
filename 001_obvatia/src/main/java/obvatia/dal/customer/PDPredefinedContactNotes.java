/*
 * Persists the PREDEFINEDCONTACTNOTES table, mapping only its code column; the descriptions are
 * loaded apart from the row.
 */
package obvatia.dal.customer;

import obvatia.bl.customer.PredefinedContactNotes;
import obvatia.dal.TablePersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>PredefinedContactNotes</code> persistent object class.
 */
@Repository
public final class PDPredefinedContactNotes extends TablePersistenceDelegate<PredefinedContactNotes> implements IPDPredefinedContactNotes {

    public PDPredefinedContactNotes() {
        super("PREDEFINEDCONTACTNOTES",
                "CODE", "code");
    }

    @Override
    public void loadDetails(PredefinedContactNotes po) throws ServerArchipelException {
        // The details consist of the descriptions alone; the base class's loadDetails is not
        // called here.
        loadDescriptions(po);
    }
}

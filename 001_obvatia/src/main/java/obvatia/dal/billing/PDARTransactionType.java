package obvatia.dal.billing;

import obvatia.bl.billing.ARTransactionType;
import obvatia.dal.TablePersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>ARTransactionType</code> persistent object class.
 */
@Repository
public final class PDARTransactionType extends TablePersistenceDelegate<ARTransactionType> implements IPDARTransactionType {

    public PDARTransactionType() {
        super("ARTRANSACTIONTYPE",
                "CODE", "code",
                "TYPENUMBER", "typeNumber");
    }

    /** The object with its descriptions. */
    @Override
    public void loadInfo(ARTransactionType po) throws ServerArchipelException {
        super.loadInfo(po);
        loadDescriptions(po);
    }
}

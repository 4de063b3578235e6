package obvatia.dal.customer;

import obvatia.bl.customer.Chain;
import obvatia.dal.TablePersistenceDelegate;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>Chain</code> persistent object class.
 */
@Repository
public final class PDChain extends TablePersistenceDelegate<Chain> implements IPDChain {

    public PDChain() {
        super("CHAIN",
                "CODE", "code",
                "DESCRIPTION", "description");
    }
}

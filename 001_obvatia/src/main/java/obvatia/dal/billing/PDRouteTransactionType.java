package obvatia.dal.billing;

import obvatia.bl.billing.RouteTransactionType;
import obvatia.dal.TablePersistenceDelegate;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>RouteTransactionType</code> persistent object class.
 */
@Repository
public final class PDRouteTransactionType extends TablePersistenceDelegate<RouteTransactionType> implements IPDRouteTransactionType {

    public PDRouteTransactionType() {
        super("ROUTETRANSACTIONTYPE",
                "CODE", "code",
                "APPROVEMANUALLY", "approveManually_YN");
    }
}

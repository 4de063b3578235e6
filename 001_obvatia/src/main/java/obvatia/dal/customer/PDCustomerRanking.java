package obvatia.dal.customer;

import obvatia.bl.customer.CustomerRanking;
import obvatia.dal.TablePersistenceDelegate;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>CustomerRanking</code> persistent object class.
 */
@Repository
public final class PDCustomerRanking extends TablePersistenceDelegate<CustomerRanking> {

    public PDCustomerRanking() {
        super("CUSTOMERRANKING",
                "RANKING", "ranking");
    }
}

package obvatia.dal.customer;

import obvatia.bl.customer.SalesArea;
import obvatia.dal.TablePersistenceDelegate;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>SalesArea</code> persistent object class.
 */
@Repository
public final class PDSalesArea extends TablePersistenceDelegate<SalesArea> {

    public PDSalesArea() {
        super("SALESAREA",
                "CODE", "code",
                "DESCRIPTION", "description");
    }
}

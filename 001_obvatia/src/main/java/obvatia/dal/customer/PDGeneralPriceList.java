package obvatia.dal.customer;

import obvatia.bl.customer.GeneralPriceList;
import obvatia.dal.TablePersistenceDelegate;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>GeneralPriceList</code> persistent object class.
 */
@Repository
public final class PDGeneralPriceList extends TablePersistenceDelegate<GeneralPriceList> {

    public PDGeneralPriceList() {
        super("GENERALPRICELIST",
                "CODE", "code",
                "DESCRIPTION", "description");
    }
}

package obvatia.dal.customer;

import obvatia.bl.customer.Currency;
import obvatia.dal.TablePersistenceDelegate;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>Currency</code> persistent object class.
 */
@Repository
public final class PDCurrency extends TablePersistenceDelegate<Currency> implements IPDCurrency {

    public PDCurrency() {
        super("CURRENCY",
                "CODE", "code",
                "DECIMALS", "decimals");
    }
}

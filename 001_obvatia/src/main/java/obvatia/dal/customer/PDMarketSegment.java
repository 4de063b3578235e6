package obvatia.dal.customer;

import obvatia.bl.customer.MarketSegment;
import obvatia.dal.TablePersistenceDelegate;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>MarketSegment</code> persistent object class.
 */
@Repository
public final class PDMarketSegment extends TablePersistenceDelegate<MarketSegment> {

    public PDMarketSegment() {
        super("MARKETSEGMENT",
                "CODE", "code",
                "DESCRIPTION", "description");
    }
}

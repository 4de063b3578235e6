package obvatia.dal.customer;

import obvatia.bl.customer.DeliveryScheme;
import obvatia.dal.TablePersistenceDelegate;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>DeliveryScheme</code> persistent object class.
 */
@Repository
public final class PDDeliveryScheme extends TablePersistenceDelegate<DeliveryScheme> {

    public PDDeliveryScheme() {
        super("DELIVERYSCHEME",
                "FREQUENCY", "frequency",
                "OFFSETWEEK", "offsetWeek");
    }
}

package obvatia.dal.customer;

import obvatia.bl.customer.StandardDelivery;
import obvatia.dal.TablePersistenceDelegate;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>StandardDelivery</code> persistent object class.
 */
@Repository
public final class PDStandardDelivery extends TablePersistenceDelegate<StandardDelivery> implements IPDStandardDelivery {

    public PDStandardDelivery() {
        super("STANDARDDELIVERY",
                "DISTRIBUTIONPOINT_ID", "distributionPoint",
                "DATEACTIVE", "dateActive",
                "DATEINACTIVE", "dateInactive");
    }
}

package obvatia.dal.customer;

import obvatia.bl.customer.DistributionPoint;
import obvatia.dal.TablePersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>DistributionPoint</code> persistent object class.
 */
@Repository
public final class PDDistributionPoint extends TablePersistenceDelegate<DistributionPoint> implements IPDDistributionPoint {

    public PDDistributionPoint() {
        super("DISTRIBUTIONPOINT",
                "DEPARTMENT_ID", "department",
                "DISTRIBUTIONPOINTNUMBER", "distributionPointNumber",
                "DESCRIPTION", "description",
                "DELIVERYPOINT_ID", "deliveryPoint");
    }

    /** Loads the distribution point's department with its customer, and its delivery point. */
    @Override
    public void loadDetails(DistributionPoint po) throws ServerArchipelException {
        loadReferences(true, po.getDepartment());
        loadReferences(false, po.getDeliveryPoint());
    }
}

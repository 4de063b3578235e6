package obvatia.dal.customer;

import obvatia.bl.customer.DeliveryPoint;
import obvatia.dal.TablePersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>DeliveryPoint</code> persistent object class.
 */
@Repository
public final class PDDeliveryPoint extends TablePersistenceDelegate<DeliveryPoint> {

    private PDDeliveryPointOpeningHour pdDeliveryPointOpeningHour;

    public PDDeliveryPoint() {
        super("DELIVERYPOINT",
                "CUSTOMER_ID", "customer",
                "CODE", "code",
                "DESCRIPTION", "description",
                "DELIVERYADDRESS_ID", "deliveryAddress",
                "BREAKSTARTTIME", "breakStartTime",
                "BREAKENDTIME", "breakEndTime");
    }

    /** Loads the delivery point's customer, its address and its opening hours. */
    @Override
    public void loadDetails(DeliveryPoint po) throws ServerArchipelException {
        loadReferences(false, po.getCustomer(), po.getDeliveryAddress());
        po.setOpeningHours(pdDeliveryPointOpeningHour.loadOpeningHours(po.getID()));
    }
}

package obvatia.dal.customer;

import obvatia.bl.customer.DeliveryPoint;
import obvatia.dal.TablePersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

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

    /** The customer's delivery point with the code, <code>null</code> when it has none. */
    public DeliveryPoint getDeliveryPoint(long customerID, String code) throws ServerArchipelException {
        ArrayList<DeliveryPoint> points = loadWhere("CUSTOMER_ID = ? and CODE = ?", customerID, code);
        return points.isEmpty() ? null : points.get(0);
    }

    /** The customer's delivery points, by code. */
    public ArrayList<DeliveryPoint> getDeliveryPoints(long customerID) throws ServerArchipelException {
        return loadWhere("CUSTOMER_ID = ? order by CODE", customerID);
    }
}

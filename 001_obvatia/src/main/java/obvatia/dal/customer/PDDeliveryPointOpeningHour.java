package obvatia.dal.customer;

import obvatia.bl.customer.DeliveryPointOpeningHour;
import obvatia.dal.TablePersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>DeliveryPointOpeningHour</code> persistent object class.
 */
@Repository
public final class PDDeliveryPointOpeningHour extends TablePersistenceDelegate<DeliveryPointOpeningHour> {

    public PDDeliveryPointOpeningHour() {
        super("DELIVERYPOINTOPENINGHOUR",
                "DELIVERYPOINT_ID", "deliveryPoint",
                "DAY_ID", "day",
                "STARTTIME", "startTime",
                "ENDTIME", "endTime");
    }

    /** The opening hours of the delivery point by day. */
    ArrayList<DeliveryPointOpeningHour> loadOpeningHours(long deliveryPointID) throws ServerArchipelException {
        return loadWhere("DELIVERYPOINT_ID = ? order by DAY_ID", deliveryPointID);
    }
}

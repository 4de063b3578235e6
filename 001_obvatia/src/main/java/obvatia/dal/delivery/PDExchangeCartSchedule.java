/*
 * Maps the schedules of exchange carts (container, customer, day, delivery scheme, schedule type)
 * to table EXCHANGECARTSCHEDULE, lists a cart's schedules by day ID and finds the delivery scheme
 * for one cart, customer, day and schedule type.
 */
package obvatia.dal.delivery;

import obvatia.bl.customer.DeliveryScheme;
import obvatia.bl.delivery.ExchangeCartSchedule;
import obvatia.dal.TablePersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>ExchangeCartSchedule</code> persistent object
 * class.
 */
@Repository
public final class PDExchangeCartSchedule extends TablePersistenceDelegate<ExchangeCartSchedule> implements IPDExchangeCartSchedule {

    public PDExchangeCartSchedule() {
        super("EXCHANGECARTSCHEDULE",
                "CONTAINER_ID", "containerID",
                "CUSTOMER_ID", "customer",
                "DAY_ID", "day",
                "DELIVERYSCHEME_ID", "deliveryScheme",
                "SCHEDULETYPE", "scheduleType");
    }

    @Override
    public List<ExchangeCartSchedule> getSchedulesForExchangeCart(long containerID) throws ServerArchipelException {
        return loadWhere("CONTAINER_ID = ? order by DAY_ID", containerID);
    }

    @Override
    public DeliveryScheme getDeliveryScheme(long containerID, long customerID, long dayID, long scheduleType) throws ServerArchipelException {
        // Schedules without a delivery scheme are left out, so a match always has one to load; of
        // several matches only the first is used, and none gives null.
        ArrayList<ExchangeCartSchedule> found = loadWhere("CONTAINER_ID = ? and CUSTOMER_ID = ? and DAY_ID = ? and SCHEDULETYPE = ? "
                + "and DELIVERYSCHEME_ID is not null", containerID, customerID, dayID, scheduleType);
        if (found.isEmpty())
            return null;
        // The scheme's details are loaded in place on the found schedule's scheme object, which is
        // then returned.
        genericLoadInfo(found.get(0).getDeliveryScheme());
        return found.get(0).getDeliveryScheme();
    }
}

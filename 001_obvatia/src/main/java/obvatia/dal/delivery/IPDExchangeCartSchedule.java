package obvatia.dal.delivery;

import obvatia.bl.customer.DeliveryScheme;
import obvatia.bl.delivery.ExchangeCartSchedule;
import obvatia.exceptions.ServerArchipelException;

import java.util.List;

/**
 * The persistence of the schedules of exchange carts.
 */
public interface IPDExchangeCartSchedule {

    /** The days the exchange cart is visited, by day. */
    List<ExchangeCartSchedule> getSchedulesForExchangeCart(long containerID) throws ServerArchipelException;

    /**
     * The delivery scheme of the customer's visit of the type to the exchange cart on the day; <code>null</code> when
     * the cart has no such visit.
     */
    DeliveryScheme getDeliveryScheme(long containerID, long customerID, long dayID, long scheduleType) throws ServerArchipelException;
}

package obvatia.dal.garment;

import obvatia.bl.garment.OrderPriority;
import obvatia.exceptions.ServerArchipelException;

/**
 * The persistence of the priorities of orders.
 */
public interface IPDOrderPriority {

    /**
     * The default priority of the orders of the type; unless only the default is asked for, the type's first
     * priority (by code) when it has no default; <code>null</code> when there is none.
     */
    OrderPriority getDefaultPriority(OrderPriority.OrderType orderType, boolean nullWhenNoDefault) throws ServerArchipelException;
}

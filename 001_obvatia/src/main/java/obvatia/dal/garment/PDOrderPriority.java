/*
 * Maps order priorities to table ORDERPRIORITY and picks the default priority of an order type.
 */
package obvatia.dal.garment;

import obvatia.bl.garment.OrderPriority;
import obvatia.dal.TablePersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import org.springframework.stereotype.Repository;

import java.util.ArrayList;

/**
 * This class handles the persistence-related behaviour of the <code>OrderPriority</code> persistent object class.
 */
@Repository
public final class PDOrderPriority extends TablePersistenceDelegate<OrderPriority> implements IPDOrderPriority {

    public PDOrderPriority() {
        super("ORDERPRIORITY",
                "CODE", "code",
                "DESCRIPTION", "description",
                "PRIORITYCOLOR", "priorityColor",
                "ORDERTYPE", "orderType",
                "DEFAULTPRIORITY", "defaultPriority");
    }

    @Override
    public OrderPriority getDefaultPriority(OrderPriority.OrderType orderType, boolean nullWhenNoDefault) throws ServerArchipelException {
        // The type is matched by its enum constant name. Default rows sort first, then by code.
        // With A (not default) and B (default), B is returned. With no default row, A is returned
        // when nullWhenNoDefault is false, but null when it is true, since the filter then keeps
        // only default rows.
        ArrayList<OrderPriority> found = loadWhere("ORDERTYPE = ?" + (nullWhenNoDefault ? " and DEFAULTPRIORITY = 'Y'" : "")
                + " order by case when DEFAULTPRIORITY = 'Y' then 0 else 1 end, CODE", orderType.name());
        return found.isEmpty() ? null : found.get(0);
    }
}

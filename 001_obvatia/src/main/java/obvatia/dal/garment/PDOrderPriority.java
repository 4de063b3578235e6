package obvatia.dal.garment;

import obvatia.bl.garment.OrderPriority;
import obvatia.dal.TablePersistenceDelegate;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>OrderPriority</code> persistent object class.
 */
@Repository
public final class PDOrderPriority extends TablePersistenceDelegate<OrderPriority> {

    public PDOrderPriority() {
        super("ORDERPRIORITY",
                "CODE", "code",
                "DESCRIPTION", "description",
                "PRIORITYCOLOR", "priorityColor",
                "ORDERTYPE", "orderType");
    }
}

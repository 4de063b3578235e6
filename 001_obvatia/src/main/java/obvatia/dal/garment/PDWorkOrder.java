package obvatia.dal.garment;

import obvatia.bl.garment.WorkOrder;
import obvatia.dal.TablePersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>WorkOrder</code> persistent object class.
 */
@Repository
public final class PDWorkOrder extends TablePersistenceDelegate<WorkOrder> implements IPDWorkOrder {

    public PDWorkOrder() {
        super("WORKORDER",
                "WEARER_ID", "wearer",
                "WORKORDERSTATUS", "workOrderStatus",
                "WORKORDERNUMBER", "workOrderNumber");
    }

    @Override
    public ArrayList<WorkOrder> getNewWorkOrdersForWearer(long wearerID) throws ServerArchipelException {
        return loadWhere("WEARER_ID = ? and WORKORDERSTATUS = 1", wearerID);
    }

    @Override
    public boolean existsInProgressWorkOrdersForWearer(long wearerID) throws ServerArchipelException {
        return count("select count(*) from WORKORDER where WEARER_ID = ? and WORKORDERSTATUS = 2", wearerID) > 0;
    }
}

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
                "WORKORDERNUMBER", "workOrderNumber",
                "CUSTOMER_ID", "customer",
                "WORKORDERTYPE", "workOrderType",
                "ORIGIN", "origin",
                "STATUS_ID", "status",
                "DRIVERSALES", "driverSales",
                "PICKLISTPRINTED", "pickListPrinted",
                "ORDERED", "ordered",
                "PROCESSINGSTOCKROOM_ID", "processingStockRoom",
                "CREDITFORWORKORDER_ID", "creditForWorkOrder");
    }

    @Override
    public ArrayList<WorkOrder> getNewWorkOrdersForWearer(long wearerID) throws ServerArchipelException {
        return loadWhere("WEARER_ID = ? and WORKORDERSTATUS = 1", wearerID);
    }

    @Override
    public boolean existsInProgressWorkOrdersForWearer(long wearerID) throws ServerArchipelException {
        return count("select count(*) from WORKORDER where WEARER_ID = ? and WORKORDERSTATUS = 2", wearerID) > 0;
    }

    /** The work order with the number, with its details; <code>null</code> when there is none. */
    @Override
    public WorkOrder getWorkOrderForNumber(long workOrderNumber) throws ServerArchipelException {
        ArrayList<WorkOrder> workOrders = loadWhere("WORKORDERNUMBER = ?", workOrderNumber);
        if (workOrders.isEmpty())
            return null;
        loadDetails(workOrders.get(0));
        return workOrders.get(0);
    }

    /** Loads the work order's customer, status, processing stockroom and the work order it credits. */
    @Override
    public void loadDetails(WorkOrder po) throws ServerArchipelException {
        if (po.getCustomer() != null)
            genericLoadInfo(po.getCustomer());
        if (po.getStatus() != null)
            genericLoadInfo(po.getStatus());
        if (po.getProcessingStockRoom() != null)
            genericLoadInfo(po.getProcessingStockRoom());
        if (po.getCreditForWorkOrder() != null)
            loadInfo(po.getCreditForWorkOrder());
    }
}

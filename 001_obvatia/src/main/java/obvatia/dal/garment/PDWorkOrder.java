/*
 * Reads and writes work orders. Creating an order that has no number assigns one before the
 * insert. The reads fetch orders for export together with their customer, department, employment
 * and wearer, the orders of a wearer with a given status, and an order by number together with the
 * details that loadDetails fills.
 */
package obvatia.dal.garment;

import obvatia.bl.garment.WorkOrder;
import obvatia.dal.TablePersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ServerArchipelException;

import java.sql.PreparedStatement;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>WorkOrder</code> persistent object class.
 */
@Repository
public final class PDWorkOrder extends TablePersistenceDelegate<WorkOrder> implements IPDWorkOrder {

    /**
     * The pairs map each column of table WORKORDER to its property; the columns ending in _ID fill
     * properties that hold other persistent objects, such as the customer that loadDetails loads.
     */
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
                "CREDITFORWORKORDER_ID", "creditForWorkOrder",
                "BUSINESSUNIT_ID", "businessUnit",
                "DEPARTMENT_ID", "department",
                "DISTRIBUTIONPOINT_ID", "distributionPoint",
                "WEAREREMPLOYMENT_ID", "wearerEmployment",
                "LINENUMBER", "lineNumber",
                "REMARK", "remark",
                "WEBUSERNAME", "webUserName",
                "REPLACEMENT", "replacement",
                "DELIVERFROM", "deliverFrom",
                "CUSTOMEROWNED", "customerOwned",
                "REQUESTDATE", "requestDate",
                "ENTRYDATE", "entryDate",
                "NEEDEDDATE", "neededDate",
                "EXPECTEDCOMPLETEDATE", "expectedCompleteDate",
                "COMPLETIONDATE", "completionDate",
                "CONFIRMATIONDATE", "confirmationDate",
                "MOUNTINGDATE", "mountingDate",
                "EXPECTEDMOUNTINGDATE", "expectedMountingDate",
                "REASONCODE_ID", "reasonCode",
                "PLANTDEPARTMENT_ID", "plantDepartment",
                "ORDERPRIORITY_ID", "orderPriority",
                "ROUTE_ID", "route",
                "ROUTESTOP_ID", "routeStop");
    }

    /** Inserts the work order; one without a number (not positive) gets the next of sequence <code>WORKORDERNUMBER_SEQ</code>. */
    @Override
    public long create(PreparedStatement stmt, WorkOrder po, long sysUserID) throws Exception {
        // The number is set before the insert so that the row carries it; an order that already
        // has a positive number, such as 1234, keeps it.
        if (po.getWorkOrderNumber() <= 0)
            po.setWorkOrderNumber(getTableNextID(Transaction.getConnection(), "WORKORDERNUMBER"));
        return super.create(stmt, po, sysUserID);
    }

    @Override
    public ArrayList<WorkOrder> getCollectionForLeanliftExport(long[] workOrderIDs) throws ServerArchipelException {
        // Builds the list in the order of the given IDs, with one load per order and further loads
        // for its references.
        ArrayList<WorkOrder> workOrders = new ArrayList<>();
        for (long id : workOrderIDs) {
            WorkOrder workOrder = new WorkOrder(id);
            loadInfo(workOrder);
            loadReferences(false, workOrder.getCustomer(), workOrder.getDepartment(), workOrder.getWearerEmployment());
            // The wearer is reached through the employment, so it can be loaded only after the
            // employment, and only when the order has one.
            if (workOrder.getWearerEmployment() != null)
                loadReferences(false, workOrder.getWearerEmployment().getWearer());
            workOrders.add(workOrder);
        }
        return workOrders;
    }

    @Override
    public ArrayList<WorkOrder> getNewWorkOrdersForWearer(long wearerID) throws ServerArchipelException {
        // Returns the wearer's orders with WORKORDERSTATUS 1.
        return loadWhere("WEARER_ID = ? and WORKORDERSTATUS = 1", wearerID);
    }

    @Override
    public boolean existsInProgressWorkOrdersForWearer(long wearerID) throws ServerArchipelException {
        // True when at least one order of the wearer has WORKORDERSTATUS 2.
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
        // Each reference is loaded only when it is set, so an order without a customer, status,
        // stockroom or credited order is left as it is. The credited work order is loaded through
        // this delegate's own loadInfo rather than the generic one.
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

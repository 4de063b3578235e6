package obvatia.dal.garment;

import obvatia.bl.garment.WorkOrder;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

/**
 * The persistence of work orders.
 */
public interface IPDWorkOrder {

    void remove(WorkOrder po) throws ServerArchipelException;

    /** The wearer's new work orders. */
    ArrayList<WorkOrder> getNewWorkOrdersForWearer(long wearerID) throws ServerArchipelException;

    /** Whether the wearer has work orders in progress. */
    boolean existsInProgressWorkOrdersForWearer(long wearerID) throws ServerArchipelException;

    /** The work order with the number, with its details; <code>null</code> when there is none. */
    WorkOrder getWorkOrderForNumber(long workOrderNumber) throws ServerArchipelException;

    long create(WorkOrder po) throws ServerArchipelException;

    void store(WorkOrder po) throws ServerArchipelException;

    void loadInfo(WorkOrder po) throws ServerArchipelException;

    /**
     * The work orders (of garments to pick) with the IDs, each with its customer, department and its wearer's
     * employment with the wearer.
     */
    ArrayList<WorkOrder> getCollectionForLeanliftExport(long[] workOrderIDs) throws ServerArchipelException;
}

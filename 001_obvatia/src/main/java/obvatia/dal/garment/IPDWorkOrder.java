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
}

package obvatia.dal.garment;

import obvatia.bl.garment.WorkOrderLine;
import obvatia.exceptions.ServerArchipelException;
import obvatia.bl.garment.WorkOrderLineModification;
import obvatia.bl.plant.Employee;

import java.util.ArrayList;

/**
 * The persistence of the lines of work orders.
 */
public interface IPDWorkOrderLine {

    /** The lines of the work order, with their products, sizes, finishing methods and grades. */
    ArrayList<WorkOrderLine> getWorkOrderLines(long workOrderID) throws ServerArchipelException;

    long create(WorkOrderLine po) throws ServerArchipelException;

    void store(WorkOrderLine po) throws ServerArchipelException;

    /**
     * The sales employee (the first or second) of the customer's product list record for the product, size and
     * finishing method active on the desired date of the rental quantity adjustment; <code>null</code> when it has
     * none.
     */
    Employee findSalesEmployee(long rentalQuantityAdjustmentID, long customerID, long productID, long sizeDefinitionID, long finishingMethodID,
            int number) throws ServerArchipelException;

    /** The modifications of the line, by sequence number, each with its modification. */
    ArrayList<WorkOrderLineModification> loadAllModifications(long workOrderLineID) throws ServerArchipelException;
}

package obvatia.dal.garment;

import obvatia.bl.garment.WorkOrderLine;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

/**
 * The persistence of the lines of work orders.
 */
public interface IPDWorkOrderLine {

    /** The lines of the work order, with their products, sizes, finishing methods and grades. */
    ArrayList<WorkOrderLine> getWorkOrderLines(long workOrderID) throws ServerArchipelException;
}

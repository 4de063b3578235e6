package obvatia.dal.garment;

import obvatia.bl.garment.WorkOrderLine;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.util.ArrayList;

/**
 * The persistence of the lines of purchase orders.
 */
public interface IPDPurchaseOrderLine {

    /**
     * The lines the criteria select (<code>purchaseOrderHeader</code>: the purchase order's ID), in the order they
     * were made, with their products, sizes and modifications when asked.
     */
    ArrayList getCollection(SelectionCriteria sc, boolean withDetails) throws ServerArchipelException;

    /**
     * The work order line the purchase order line is for, with what its export shows of it: its work order with
     * the customer (and visit address), route and wearer, its reason code, finishing method, requested grade,
     * product and size; <code>null</code> when the line is for none.
     */
    WorkOrderLine getExportInformation(long purchaseOrderLineID) throws ServerArchipelException;
}

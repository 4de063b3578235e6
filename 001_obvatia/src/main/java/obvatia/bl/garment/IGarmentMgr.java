package obvatia.bl.garment;

import obvatia.bl.IGenericManager;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

/**
 * The server's manager of garments: work orders and their lines, purchase orders, lockers and back orders, the flags of unique items.
 */
public interface IGarmentMgr extends IGenericManager {

    /** The work order with the number, with its details; <code>null</code> when there is none. */
    WorkOrder getWorkOrderForNumber(long workOrderNumber) throws ServerArchipelException;

    /** The lines of the work order with the ID, with their products, sizes, finishing methods and grades. */
    ArrayList<WorkOrderLine> getWorkOrderLines(long workOrderID) throws ServerArchipelException;

    /**
     * Saves the lines of the work order with the ID as their db flags say ('I' inserts, 'U' updates,
     * 'D' deletes) and answers them as saved.
     */
    ArrayList<WorkOrderLine> storeWorkOrderLines(long workOrderID, ArrayList<WorkOrderLine> lines) throws ServerArchipelException;

    /**
     * The flags of the type that the dialog offers (only the active ones when asked), automatic or not, by code.
     */
    ArrayList<Flag> getAllSelectableFlagsForDialog(short flagType, String dialog, boolean onlyActive, boolean automatic) throws ServerArchipelException;

    /** Gives the unique item with the tag the flag. */
    void addFlagToUniqueItem(String idCode, long flagID) throws ServerArchipelException;
}

/*
 * Serves garment requests by passing them to persistence delegates held in fields. Reads of a work
 * order, its lines and the selectable flags go straight through. storeWorkOrderLines walks the
 * client's lines once and creates, updates or removes each one according to its change flag.
 * addFlagToUniqueItem first resolves a tag to a unique item and then attaches the flag by that
 * item's id.
 */
package obvatia.bl.garment;

import obvatia.bl.GenericManager;
import obvatia.bl.scan.UniqueItemScanInfo;
import obvatia.dal.AbsTransactional;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.garment.IPDWorkOrder;
import obvatia.dal.garment.IPDFlag;
import obvatia.dal.garment.IPDWorkOrderLine;
import obvatia.dal.scan.IPDUniqueItemNonPool;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

import org.springframework.stereotype.Service;

/**
 * The server's manager of garments: work orders and their lines, purchase orders, lockers and back orders, the flags of unique items. Its calls run in a transaction that is committed when they return.
 */
@Service
@AbsTransactional(doCommit = true)
public class GarmentMgr extends GenericManager implements IGarmentMgr {

    private IPDWorkOrder pdWorkOrder;

    private IPDWorkOrderLine pdWorkOrderLine;

    private IPDFlag pdFlag;

    private IPDUniqueItemNonPool pdUniqueItemNonPool;

    public WorkOrder getWorkOrderForNumber(long workOrderNumber) throws ServerArchipelException {
        return pdWorkOrder.getWorkOrderForNumber(workOrderNumber);
    }

    public ArrayList<WorkOrderLine> getWorkOrderLines(long workOrderID) throws ServerArchipelException {
        return pdWorkOrderLine.getWorkOrderLines(workOrderID);
    }

    public ArrayList<WorkOrderLine> storeWorkOrderLines(long workOrderID, ArrayList<WorkOrderLine> lines) throws ServerArchipelException {
        // Lines are written through the generic delegate for WorkOrderLine, not the
        // pdWorkOrderLine field.
        PersistenceDelegate<WorkOrderLine> pd = PersistenceDelegate.getDelegate(WorkOrderLine.class);
        ArrayList<WorkOrderLine> stored = new ArrayList<>();
        for (WorkOrderLine line : lines) {
            switch (line.getDbFlag()) {
                case 'I':
                    // Only new lines get their work order set, from workOrderID; updated lines
                    // keep the work order they carry.
                    line.setWorkOrder(new WorkOrder(workOrderID));
                    pd.create(line);
                    break;
                case 'U':
                    pd.store(line);
                    break;
                case 'D':
                    // Removed by ID. The continue skips the flag reset, so deleted lines are left
                    // out of the result. For example, flags I, U, D and X return three lines, each
                    // flagged 'X'.
                    pd.remove(line.getID());
                    continue;
                // Any other flag, such as 'X' on an unchanged line, writes nothing, but the line
                // is still returned.
                default:
                    break;
            }
            // Marks the line as matching the database before it is returned.
            line.setDbFlag('X');
            stored.add(line);
        }
        return stored;
    }

    public ArrayList<Flag> getAllSelectableFlagsForDialog(short flagType, String dialog, boolean onlyActive, boolean automatic) throws ServerArchipelException {
        return pdFlag.getSelectableFlagsForDialog(flagType, dialog, onlyActive, automatic);
    }

    public void addFlagToUniqueItem(String idCode, long flagID) throws ServerArchipelException {
        UniqueItemScanInfo item = pdUniqueItemNonPool.getUniqueItemScanInfo(idCode);
        // An unknown tag fails with an exception that carries the tag, and no flag is written.
        if (item == null)
            throw new ServerArchipelException("No unique item has the tag " + idCode, idCode);
        pdFlag.addFlagToUniqueItem(item.getId(), flagID);
    }
}

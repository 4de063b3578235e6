package obvatia.bl.garment;

import obvatia.bl.PersistentObject;
import obvatia.dal.AbsTransactional;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.garment.IPDWorkOrder;
import obvatia.dal.garment.IPDWorkOrderLine;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.util.ArrayList;

import org.springframework.stereotype.Service;

/**
 * The server's manager of garments: work orders and their lines, purchase orders, lockers and back orders. Its calls run in a transaction that is committed when they return.
 */
@Service
@AbsTransactional(doCommit = true)
public class GarmentMgr implements IGarmentMgr {

    private IPDWorkOrder pdWorkOrder;

    private IPDWorkOrderLine pdWorkOrderLine;

    public WorkOrder getWorkOrderForNumber(long workOrderNumber) throws ServerArchipelException {
        return pdWorkOrder.getWorkOrderForNumber(workOrderNumber);
    }

    public ArrayList<WorkOrderLine> getWorkOrderLines(long workOrderID) throws ServerArchipelException {
        return pdWorkOrderLine.getWorkOrderLines(workOrderID);
    }

    public ArrayList<WorkOrderLine> storeWorkOrderLines(long workOrderID, ArrayList<WorkOrderLine> lines) throws ServerArchipelException {
        PersistenceDelegate<WorkOrderLine> pd = PersistenceDelegate.getDelegate(WorkOrderLine.class);
        ArrayList<WorkOrderLine> stored = new ArrayList<>();
        for (WorkOrderLine line : lines) {
            switch (line.getDbFlag()) {
                case 'I':
                    line.setWorkOrder(new WorkOrder(workOrderID));
                    pd.create(line);
                    break;
                case 'U':
                    pd.store(line);
                    break;
                case 'D':
                    pd.remove(line.getID());
                    continue;
                default:
                    break;
            }
            line.setDbFlag('X');
            stored.add(line);
        }
        return stored;
    }


    public <T extends PersistentObject> T genericLoad(long id, Class<T> businessClass) throws ServerArchipelException {
        return PersistenceDelegate.<T>getDelegate(businessClass).loadByID(id);
    }

    public <T extends PersistentObject> ArrayList<T> genericGetAll(SelectionCriteria sc, Class<T> businessClass) throws ServerArchipelException {
        return PersistenceDelegate.<T>getDelegate(businessClass).getCollection(sc);
    }

    public <T extends PersistentObject> T genericStore(T po) throws ServerArchipelException {
        PersistenceDelegate<T> pd = PersistenceDelegate.getDelegate(po.getClass());
        if (po.getID() == 0)
            pd.create(po);
        else
            pd.store(po);
        return po;
    }

    public void genericDelete(long id, Class<? extends PersistentObject> businessClass) throws ServerArchipelException {
        PersistenceDelegate.getDelegate(businessClass).remove(id);
    }
}

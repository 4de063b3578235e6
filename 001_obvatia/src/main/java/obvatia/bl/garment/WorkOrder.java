package obvatia.bl.garment;

import obvatia.bl.PersistentObject;

/**
 * A work order of a wearer's garments: new (1), in progress (2) or done (3).
 */
public class WorkOrder extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private long workOrderNumber;


    private Wearer wearer;
    private int workOrderStatus;

    public WorkOrder() {
    }

    public WorkOrder(long id) {
        super(id);
    }

    public Wearer getWearer() {
        return wearer;
    }

    public void setWearer(Wearer wearer) {
        this.wearer = wearer;
    }

    public int getWorkOrderStatus() {
        return workOrderStatus;
    }

    public void setWorkOrderStatus(int workOrderStatus) {
        this.workOrderStatus = workOrderStatus;
    }

    public long getWorkOrderNumber() {
        return workOrderNumber;
    }

    public void setWorkOrderNumber(long workOrderNumber) {
        this.workOrderNumber = workOrderNumber;
    }
}

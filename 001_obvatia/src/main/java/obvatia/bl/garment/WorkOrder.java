package obvatia.bl.garment;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.delivery.Status;

/**
 * A work order of a wearer's garments: new (1), in progress (2) or done (3).
 */
public class WorkOrder extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private Wearer wearer;
    private int workOrderStatus;
    private long workOrderNumber;
    private Customer customer;
    private int workOrderType;
    private int origin;
    private Status status;
    private boolean driverSales;
    private boolean pickListPrinted;
    private boolean ordered;
    private StockRoom processingStockRoom;
    private WorkOrder creditForWorkOrder;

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

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public int getWorkOrderType() {
        return workOrderType;
    }

    public void setWorkOrderType(int workOrderType) {
        this.workOrderType = workOrderType;
    }

    public int getOrigin() {
        return origin;
    }

    public void setOrigin(int origin) {
        this.origin = origin;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public boolean isDriverSales() {
        return driverSales;
    }

    public void setDriverSales(boolean driverSales) {
        this.driverSales = driverSales;
    }

    public boolean isPickListPrinted() {
        return pickListPrinted;
    }

    public void setPickListPrinted(boolean pickListPrinted) {
        this.pickListPrinted = pickListPrinted;
    }

    public boolean isOrdered() {
        return ordered;
    }

    public void setOrdered(boolean ordered) {
        this.ordered = ordered;
    }

    public StockRoom getProcessingStockRoom() {
        return processingStockRoom;
    }

    public void setProcessingStockRoom(StockRoom processingStockRoom) {
        this.processingStockRoom = processingStockRoom;
    }

    public WorkOrder getCreditForWorkOrder() {
        return creditForWorkOrder;
    }

    public void setCreditForWorkOrder(WorkOrder creditForWorkOrder) {
        this.creditForWorkOrder = creditForWorkOrder;
    }
}

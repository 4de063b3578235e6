/*
 * Persistent bean for a work order. It records who the order is for (wearer, employment, customer,
 * department, distribution point), where it is handled (business unit, plant department, stock
 * room, route and stop), how it is classified (status, type, origin, priority, reason code) and
 * its dates from request to mounting. All methods are plain getters and setters with no logic, so
 * no consistency is kept among fields, and the flags and codes hold whatever was last set.
 * creditForWorkOrder links this order to another WorkOrder.
 */
package obvatia.bl.garment;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.delivery.Status;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.delivery.Route;
import obvatia.bl.delivery.RouteStop;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.PlantDepartment;

import java.sql.Date;

/**
 * A work order of a wearer's garments: new (1), in progress (2) or done (3).
 */
public class WorkOrder extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private Wearer wearer;
    /**
     * A numeric status code kept beside the Status object below, and the two are set separately. A
     * new instance starts at 0, which is none of the codes 1 to 3.
     */
    private int workOrderStatus;
    /**
     * A long that is 0 until set; it is separate from the inherited persistent ID passed to the
     * long constructor.
     */
    private long workOrderNumber;
    private Customer customer;
    /**
     * Plain int codes whose meanings are not defined in this class; type and origin both start at
     * 0.
     */
    private int workOrderType;
    private int origin;
    /**
     * A Status object from the delivery package, kept independently of the int workOrderStatus
     * above.
     */
    private Status status;
    /**
     * Primitive flags that all start false on a new instance.
     */
    private boolean driverSales;
    private boolean pickListPrinted;
    private boolean ordered;
    private StockRoom processingStockRoom;
    /**
     * A reference to another WorkOrder that is null until set; nothing here stops it from pointing
     * to this order itself.
     */
    private WorkOrder creditForWorkOrder;
    private BusinessUnit businessUnit;
    private Department department;
    private DistributionPoint distributionPoint;
    /**
     * Held beside the wearer field and set separately, so the class does not ensure that this
     * employment belongs to that wearer.
     */
    private WearerEmployment wearerEmployment;
    /**
     * Held as a String rather than a number, so it is stored exactly as given.
     */
    private String lineNumber;
    private String remark;
    private String webUserName;
    private boolean replacement;
    /**
     * A long rather than an int. It is 0 on a new instance, which the getter's comment reads as
     * nothing to deliver.
     */
    private long deliverFrom;
    private boolean customerOwned;
    /**
     * java.sql.Date fields that are all null on a new instance. The setters accept them in any
     * order, so a completionDate earlier than the entryDate, for example, is stored as is.
     */
    private Date requestDate;
    private Date entryDate;
    private Date neededDate;
    private Date expectedCompleteDate;
    private Date completionDate;
    private Date confirmationDate;
    private Date mountingDate;
    private Date expectedMountingDate;
    /**
     * ReasonCode and OrderPriority are object references that are null until set, unlike the int
     * codes for type and origin.
     */
    private ReasonCode reasonCode;
    private PlantDepartment plantDepartment;
    private OrderPriority orderPriority;
    private Route route;
    /**
     * The route and its stop are set separately, and nothing here checks that the stop belongs to
     * the route.
     */
    private RouteStop routeStop;

    /**
     * The no-argument constructor leaves every field at its Java default: null, 0 or false.
     */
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

    public BusinessUnit getBusinessUnit() {
        return businessUnit;
    }

    public void setBusinessUnit(BusinessUnit businessUnit) {
        this.businessUnit = businessUnit;
    }

    public Department getDepartment() {
        return department;
    }

    public void setDepartment(Department department) {
        this.department = department;
    }

    public DistributionPoint getDistributionPoint() {
        return distributionPoint;
    }

    public void setDistributionPoint(DistributionPoint distributionPoint) {
        this.distributionPoint = distributionPoint;
    }

    public WearerEmployment getWearerEmployment() {
        return wearerEmployment;
    }

    public void setWearerEmployment(WearerEmployment wearerEmployment) {
        this.wearerEmployment = wearerEmployment;
    }

    /** The line of the work order a pick list exports. */
    public String getLineNumber() {
        return lineNumber;
    }

    public void setLineNumber(String lineNumber) {
        this.lineNumber = lineNumber;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /** The user of the web portal that placed the order. */
    public String getWebUserName() {
        return webUserName;
    }

    public void setWebUserName(String webUserName) {
        this.webUserName = webUserName;
    }

    /** Whether the order replaces garments (else it is a new garment). */
    public boolean isReplacement() {
        return replacement;
    }

    public void setReplacement(boolean replacement) {
        this.replacement = replacement;
    }

    /** What the order is delivered from: 0 nothing to deliver, 2 stock. */
    public long getDeliverFrom() {
        return deliverFrom;
    }

    public void setDeliverFrom(long deliverFrom) {
        this.deliverFrom = deliverFrom;
    }

    public boolean isCustomerOwned() {
        return customerOwned;
    }

    public void setCustomerOwned(boolean customerOwned) {
        this.customerOwned = customerOwned;
    }

    public Date getRequestDate() {
        return requestDate;
    }

    public void setRequestDate(Date requestDate) {
        this.requestDate = requestDate;
    }

    public Date getEntryDate() {
        return entryDate;
    }

    public void setEntryDate(Date entryDate) {
        this.entryDate = entryDate;
    }

    public Date getNeededDate() {
        return neededDate;
    }

    public void setNeededDate(Date neededDate) {
        this.neededDate = neededDate;
    }

    public Date getExpectedCompleteDate() {
        return expectedCompleteDate;
    }

    public void setExpectedCompleteDate(Date expectedCompleteDate) {
        this.expectedCompleteDate = expectedCompleteDate;
    }

    public Date getCompletionDate() {
        return completionDate;
    }

    public void setCompletionDate(Date completionDate) {
        this.completionDate = completionDate;
    }

    public Date getConfirmationDate() {
        return confirmationDate;
    }

    public void setConfirmationDate(Date confirmationDate) {
        this.confirmationDate = confirmationDate;
    }

    public Date getMountingDate() {
        return mountingDate;
    }

    public void setMountingDate(Date mountingDate) {
        this.mountingDate = mountingDate;
    }

    public Date getExpectedMountingDate() {
        return expectedMountingDate;
    }

    public void setExpectedMountingDate(Date expectedMountingDate) {
        this.expectedMountingDate = expectedMountingDate;
    }

    public ReasonCode getReasonCode() {
        return reasonCode;
    }

    public void setReasonCode(ReasonCode reasonCode) {
        this.reasonCode = reasonCode;
    }

    public PlantDepartment getPlantDepartment() {
        return plantDepartment;
    }

    public void setPlantDepartment(PlantDepartment plantDepartment) {
        this.plantDepartment = plantDepartment;
    }

    public OrderPriority getOrderPriority() {
        return orderPriority;
    }

    public void setOrderPriority(OrderPriority orderPriority) {
        this.orderPriority = orderPriority;
    }

    public Route getRoute() {
        return route;
    }

    public void setRoute(Route route) {
        this.route = route;
    }

    public RouteStop getRouteStop() {
        return routeStop;
    }

    public void setRouteStop(RouteStop routeStop) {
        this.routeStop = routeStop;
    }
}

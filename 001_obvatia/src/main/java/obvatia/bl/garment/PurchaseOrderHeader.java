/*
 * Holds the header of a purchase order as a plain persistent bean: each getter returns its field
 * and each setter replaces it, with no checks, defaults or derived values. References to other
 * persistent objects (business units, priority, supplier, status, shipment type, reason code,
 * split customer link) are held as objects, while the exporting user is held only as a long ID.
 * Dates are java.sql.Date, the JDBC type for SQL DATE values.
 */
package obvatia.bl.garment;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.CustomerLink;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.delivery.ShipmentType;
import obvatia.bl.delivery.Status;
import obvatia.bl.product.Supplier;

import java.sql.Date;

/**
 * A purchase order of garments, known by its number, with the criteria it is split by into the orders of its suppliers.
 */
public class PurchaseOrderHeader extends PersistentObject {

    /**
     * Fixed serial version: serialized instances stay readable while this value is unchanged, and
     * changing it makes earlier serialized forms fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The number the order is known by, kept apart from the persistent ID handed to the
     * constructor.
     */
    private long purchaseOrderNumber;
    /**
     * The order's business unit and the one it was created at are separate references, so the two
     * can differ.
     */
    private BusinessUnit businessUnit;
    private BusinessUnit creationBusinessUnit;
    private OrderPriority orderPriority;
    private int executedBy;
    private CustomerLink splitCustomerLink;
    private Date requestedDate;
    private ReasonCode reasonCode;
    /**
     * A String rather than a boolean, so callers compare its text instead of testing a flag.
     */
    private String allowPhasedDelivery;
    private Supplier supplier;
    private Status status;
    private ShipmentType shipmentType;
    /**
     * A plain int with no check, so a value outside the codes in the getter comment is stored as
     * given.
     */
    private int ordertype;
    private Date orderDate;
    /**
     * The three export fields are only stored here; before they are set they keep Java defaults: 0
     * for the batch number and user ID, null for the date.
     */
    private int exportBatchnumber;
    private Date exportDate;
    private long exportUser_id;

    /**
     * Leaves every field of this class at its Java default: null references, zero numbers.
     */
    public PurchaseOrderHeader() {
    }

    /**
     * Hands the ID to PersistentObject; the other fields stay at their defaults, so an instance
     * built this way carries only its ID until its setters are called.
     */
    public PurchaseOrderHeader(long id) {
        super(id);
    }

    public long getPurchaseOrderNumber() {
        return purchaseOrderNumber;
    }

    public void setPurchaseOrderNumber(long purchaseOrderNumber) {
        this.purchaseOrderNumber = purchaseOrderNumber;
    }

    public BusinessUnit getBusinessUnit() {
        return businessUnit;
    }

    public void setBusinessUnit(BusinessUnit businessUnit) {
        this.businessUnit = businessUnit;
    }

    public BusinessUnit getCreationBusinessUnit() {
        return creationBusinessUnit;
    }

    public void setCreationBusinessUnit(BusinessUnit creationBusinessUnit) {
        this.creationBusinessUnit = creationBusinessUnit;
    }

    public OrderPriority getOrderPriority() {
        return orderPriority;
    }

    public void setOrderPriority(OrderPriority orderPriority) {
        this.orderPriority = orderPriority;
    }

    public int getExecutedBy() {
        return executedBy;
    }

    public void setExecutedBy(int executedBy) {
        this.executedBy = executedBy;
    }

    public CustomerLink getSplitCustomerLink() {
        return splitCustomerLink;
    }

    public void setSplitCustomerLink(CustomerLink splitCustomerLink) {
        this.splitCustomerLink = splitCustomerLink;
    }

    public Date getRequestedDate() {
        return requestedDate;
    }

    public void setRequestedDate(Date requestedDate) {
        this.requestedDate = requestedDate;
    }

    public ReasonCode getReasonCode() {
        return reasonCode;
    }

    public void setReasonCode(ReasonCode reasonCode) {
        this.reasonCode = reasonCode;
    }

    public String getAllowPhasedDelivery() {
        return allowPhasedDelivery;
    }

    public void setAllowPhasedDelivery(String allowPhasedDelivery) {
        this.allowPhasedDelivery = allowPhasedDelivery;
    }

    public Supplier getSupplier() {
        return supplier;
    }

    public void setSupplier(Supplier supplier) {
        this.supplier = supplier;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public ShipmentType getShipmentType() {
        return shipmentType;
    }

    public void setShipmentType(ShipmentType shipmentType) {
        this.shipmentType = shipmentType;
    }

    /** 0 stock, 1 personalized garments (for wearers), 2 sales. */
    public int getOrdertype() {
        return ordertype;
    }

    public void setOrdertype(int ordertype) {
        this.ordertype = ordertype;
    }

    public Date getOrderDate() {
        return orderDate;
    }

    public void setOrderDate(Date orderDate) {
        this.orderDate = orderDate;
    }

    /** The number of the batch the order was exported in on its export date. */
    public int getExportBatchnumber() {
        return exportBatchnumber;
    }

    public void setExportBatchnumber(int exportBatchnumber) {
        this.exportBatchnumber = exportBatchnumber;
    }

    public Date getExportDate() {
        return exportDate;
    }

    public void setExportDate(Date exportDate) {
        this.exportDate = exportDate;
    }

    /** The system user that exported the order. */
    public long getExportUser_id() {
        return exportUser_id;
    }

    public void setExportUser_id(long exportUser_id) {
        this.exportUser_id = exportUser_id;
    }
}

package obvatia.bl.garment;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.CustomerLink;
import obvatia.bl.plant.BusinessUnit;

import java.sql.Date;

/**
 * A purchase order of garments, known by its number, with the criteria it is split by into the orders of its suppliers.
 */
public class PurchaseOrderHeader extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private long purchaseOrderNumber;
    private BusinessUnit businessUnit;
    private BusinessUnit creationBusinessUnit;
    private OrderPriority orderPriority;
    private int executedBy;
    private CustomerLink splitCustomerLink;
    private Date requestedDate;
    private ReasonCode reasonCode;
    private String allowPhasedDelivery;

    public PurchaseOrderHeader() {
    }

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
}

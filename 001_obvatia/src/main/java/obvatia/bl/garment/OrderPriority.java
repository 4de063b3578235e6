package obvatia.bl.garment;

import obvatia.bl.PersistentObject;

/**
 * A priority of purchase orders or work orders, known by its code, shown in its colour (hexadecimal RGB, such as
 * <code>FF0000</code>).
 */
public class OrderPriority extends PersistentObject {

    private static final long serialVersionUID = 1L;

    /** The orders a priority is for; a priority keeps the name of its type. */
    public enum OrderType {
        PURCHASEORDER, WORKORDER
    }

    private String code;
    private String description;
    private String priorityColor;
    private String orderType;
    private boolean defaultPriority;

    public OrderPriority() {
    }

    public OrderPriority(long id) {
        super(id);
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPriorityColor() {
        return priorityColor;
    }

    public void setPriorityColor(String priorityColor) {
        this.priorityColor = priorityColor;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    /** Whether the priority is the one its orders get unless told otherwise. */
    public boolean isDefaultPriority() {
        return defaultPriority;
    }

    public void setDefaultPriority(boolean defaultPriority) {
        this.defaultPriority = defaultPriority;
    }
}

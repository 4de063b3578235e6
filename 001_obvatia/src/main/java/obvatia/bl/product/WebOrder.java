/*
 * Holds a web order's header: customer, web user, order number, delivery date, customer reference,
 * status and a selected flag, with its lines. The status constants give the two values the class
 * comment names, but setStatus accepts any int. The line list starts empty rather than null. Each
 * WebOrderLine points back to its order through its own field, and nothing here keeps that link in
 * step with this list.
 */
package obvatia.bl.product;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.WEBUser;

import java.sql.Date;
import java.util.ArrayList;

/**
 * An order a web user placed for a customer's delivery date, with its lines: status 0 open, 1 confirmed (its lines
 * are delivery variations of the date).
 */
public class WebOrder extends PersistentObject {

    private static final long serialVersionUID = 1L;

    /**
     * Equal to the int default, so a newly built order already reads as open before setStatus is
     * called.
     */
    public static final int STATUS_OPEN = 0;
    public static final int STATUS_CONFIRMED = 1;

    private Customer customer;
    private WEBUser webUser;
    private long webOrderNumber;
    private Date deliveryDate;
    private String customerReference;
    private int status;
    /** Whether the last change created the order. */
    private boolean selected;
    /**
     * Starts as an empty list, so a new order can be looped over or added to without a null check.
     * The getter returns this same list, so additions through it change the order, and
     * setWebOrderLines may still replace it with null.
     */
    private ArrayList<WebOrderLine> webOrderLines = new ArrayList<>();

    public WebOrder() {
    }

    public WebOrder(long id) {
        super(id);
    }

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public WEBUser getWebUser() {
        return webUser;
    }

    public void setWebUser(WEBUser webUser) {
        this.webUser = webUser;
    }

    public long getWebOrderNumber() {
        return webOrderNumber;
    }

    public void setWebOrderNumber(long webOrderNumber) {
        this.webOrderNumber = webOrderNumber;
    }

    public Date getDeliveryDate() {
        return deliveryDate;
    }

    public void setDeliveryDate(Date deliveryDate) {
        this.deliveryDate = deliveryDate;
    }

    public String getCustomerReference() {
        return customerReference;
    }

    public void setCustomerReference(String customerReference) {
        this.customerReference = customerReference;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public ArrayList<WebOrderLine> getWebOrderLines() {
        return webOrderLines;
    }

    public void setWebOrderLines(ArrayList<WebOrderLine> webOrderLines) {
        this.webOrderLines = webOrderLines;
    }
}

package obvatia.dal.product;

import obvatia.bl.customer.ProductListPerDistributionPoint;
import obvatia.bl.product.WebOrder;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;
import java.util.ArrayList;

/**
 * The persistence of the orders web users place for their customers' delivery dates.
 */
public interface IPDWebOrder {

    void store(WebOrder po) throws ServerArchipelException;

    /**
     * Sets the quantity of the product of the distribution point in its customer's order for the delivery date; the
     * order is created (and marked selected) when the customer has none for the date.
     */
    WebOrder createOrUpdateWebOrderForLaundryOrder(ProductListPerDistributionPoint productListPerDistributionPoint, long webUserID,
            Date deliveryDate, int quantity) throws ServerArchipelException;

    /** The customer's order for the delivery date; <code>null</code> when there is none. */
    WebOrder getWebOrderForDeliveryDate(long customerID, Date deliveryDate) throws ServerArchipelException;

    /**
     * Takes the confirmation of the orders back: their delivery variations go and they are open again. An order
     * whose variations a packing note has processed already keeps its confirmation.
     *
     * @return the orders that kept their confirmation
     */
    ArrayList<WebOrder> revokeConfirmationPerWebOrders(ArrayList<WebOrder> webOrders, long webUserID) throws ServerArchipelException;

    /**
     * Whether the customer's order for the delivery date is confirmed (with a line for the department, unless it is
     * -1).
     */
    boolean isOrdered(long customerID, long departmentID, Date deliveryDate) throws ServerArchipelException;
}

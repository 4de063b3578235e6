/*
 * Maps table WEBORDER and keeps a customer's web order for a delivery date together with its
 * lines. Setting a product's quantity creates the order and the line when they are missing.
 * Revoking a confirmation removes the order's delivery variations and reopens it, and a count
 * query tells whether a confirmed order exists. Lines are read and written through the web order
 * line delegate.
 */
package obvatia.dal.product;

import obvatia.bl.customer.ProductListPerDistributionPoint;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.product.WebOrder;
import obvatia.bl.product.WebOrderLine;
import obvatia.dal.DTOQuery;
import obvatia.dal.TablePersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>WebOrder</code> persistent object class; the
 * order numbers come from sequence <code>WEBORDERNUMBER_SEQ</code>.
 */
@Repository
public class PDWebOrder extends TablePersistenceDelegate<WebOrder> implements IPDWebOrder {

    /**
     * A condition on the lines of one order, whose single placeholder takes the order's ID.
     */
    private static final String LINES_OF_ORDER = " WEBORDERLINE_ID in (select WEBORDERLINE_ID from WEBORDERLINE where WEBORDER_ID = ?) ";

    private IPDWebOrderLine pdWebOrderLine;

    public PDWebOrder() {
        super("WEBORDER",
                "CUSTOMER_ID", "customer",
                "WEBUSER_ID", "webUser",
                "WEBORDERNUMBER", "webOrderNumber",
                "DELIVERYDATE", "deliveryDate",
                "CUSTOMERREFERENCE", "customerReference",
                "STATUS", "status");
    }

    @Override
    public WebOrder createOrUpdateWebOrderForLaundryOrder(ProductListPerDistributionPoint productListPerDistributionPoint, long webUserID,
            Date deliveryDate, int quantity) throws ServerArchipelException {
        long customerID = productListPerDistributionPoint.getDistributionPoint().getDepartment().getCustomer().getID();
        // The order is found per customer and date, not per web user, so the users of one customer
        // share one order for a date.
        WebOrder order = getWebOrderForDeliveryDate(customerID, deliveryDate);
        if (order == null) {
            order = new WebOrder();
            order.setCustomer(productListPerDistributionPoint.getDistributionPoint().getDepartment().getCustomer());
            order.setWebUser(new WEBUser(webUserID));
            order.setDeliveryDate(deliveryDate);
            order.setStatus(WebOrder.STATUS_OPEN);
            // New orders are created open with the next number of the sequence, and only orders
            // created here are marked selected, after the insert.
            order.setWebOrderNumber(DTOQuery.number("select WEBORDERNUMBER_SEQ.nextval from DUAL", -1));
            create(order);
            order.setSelected(true);
        }
        WebOrderLine line = pdWebOrderLine.getWebOrderLine(order.getID(), productListPerDistributionPoint.getID());
        // The quantity replaces the line's quantity rather than adding to it, so a line holding 5
        // that is set with 3 holds 3.
        if (line == null) {
            line = new WebOrderLine();
            line.setWebOrder(order);
            line.setProductListPerDistributionPoint(productListPerDistributionPoint);
            line.setQuantity(quantity);
            pdWebOrderLine.create(line);
        } else {
            line.setQuantity(quantity);
            pdWebOrderLine.store(line);
        }
        return order;
    }

    @Override
    public WebOrder getWebOrderForDeliveryDate(long customerID, Date deliveryDate) throws ServerArchipelException {
        ArrayList<WebOrder> orders = loadWhere("CUSTOMER_ID = ? and DELIVERYDATE = ?", customerID, deliveryDate);
        // When the customer has several orders for the date, the first one loaded is returned.
        return orders.isEmpty() ? null : orders.get(0);
    }

    @Override
    public ArrayList<WebOrder> revokeConfirmationPerWebOrders(ArrayList<WebOrder> webOrders, long webUserID) throws ServerArchipelException {
        ArrayList<WebOrder> failed = new ArrayList<>();
        for (WebOrder order : webOrders) {
            // The check comes before the delete, so an order with any processed variation keeps
            // all its variations and its confirmation. For example, an order with one processed
            // variation among three keeps all three.
            if (DTOQuery.number("select count(*) from DELIVERYVARIATIONS where PROCESSED = 'Y' and" + LINES_OF_ORDER, 0, order.getID()) > 0) {
                failed.add(order);
                continue;
            }
            execute("delete from DELIVERYVARIATIONS where" + LINES_OF_ORDER, order.getID());
            order.setStatus(WebOrder.STATUS_OPEN);
            // The revoking web user becomes the order's web user.
            order.setWebUser(new WEBUser(webUserID));
            store(order);
        }
        return failed;
    }

    @Override
    public boolean isOrdered(long customerID, long departmentID, Date deliveryDate) throws ServerArchipelException {
        // departmentID is bound twice: -1 makes the department test pass, and any other value
        // requires a line whose distribution point lies in that department.
        return DTOQuery.number("select count(*) from WEBORDER W where W.CUSTOMER_ID = ? and W.DELIVERYDATE = ? and W.STATUS = ? and (? = -1 or exists "
                + "(select 1 from WEBORDERLINE L join PRODUCTLISTPERDISTRIBPOINT P on P.PRODUCTLISTPERDISTRIBPOINT_ID = L.PRODUCTLISTPERDISTRIBPOINT_ID "
                + "join DISTRIBUTIONPOINT D on D.DISTRIBUTIONPOINT_ID = P.DISTRIBUTIONPOINT_ID where L.WEBORDER_ID = W.WEBORDER_ID and D.DEPARTMENT_ID = ?))",
                0, customerID, deliveryDate, WebOrder.STATUS_CONFIRMED, departmentID, departmentID) > 0;
    }
}

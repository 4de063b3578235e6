package obvatia.dal.customer;

import obvatia.bl.customer.ProductListPerDistributionPoint;
import obvatia.bl.product.WebOrderLine;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;
import java.util.ArrayList;

/**
 * The persistence of the product lists of distribution points.
 */
public interface IPDProductListPerDistributionPoint {

    /**
     * The products kept at the customer's distribution points (quantity on site) whose customer's product list has
     * them on the date, each with its product and size, by product code.
     */
    ArrayList getLinesToRecordLostCustomer(long customerID, Date date) throws ServerArchipelException;

    /**
     * The product of a distribution point with its distribution point, department and customer, as a web order
     * line names it; <code>null</code> when there is none.
     */
    ProductListPerDistributionPoint getProductListPerDistributionPointForLaudryOrder(long productListPerDistributionPointID)
            throws ServerArchipelException;

    /**
     * The products of the distribution points of the department of one of the web user's customers, each as a web
     * order line with the quantity the customer's order for the delivery date has of it (0 when none), with its
     * product, size and distribution point.
     */
    ArrayList<WebOrderLine> getAllProductForLaudryOrder(long departmentID, Date deliveryDate, long webUserID) throws ServerArchipelException;

    /** The ID of the distribution point of the customer's department by their numbers; -1 when there is none. */
    long getDistributionPointID(long customerNumber, long departmentNumber, long distributionPointNumber) throws ServerArchipelException;

    /** The products of the distribution point (only those of the codes given), each with its details, by ID. */
    ArrayList<ProductListPerDistributionPoint> getLines(long distributionPointID, String productCode, String sizeCode, String finishingMethodCode)
            throws ServerArchipelException;

    void store(ProductListPerDistributionPoint po) throws ServerArchipelException;
}

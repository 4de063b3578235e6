package obvatia.dal.customer;

import obvatia.bl.customer.ProductListPerDistributionPoint;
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

    void store(ProductListPerDistributionPoint po) throws ServerArchipelException;

    /** The distribution point's line of the product and size; <code>null</code> when there is none. */
    ProductListPerDistributionPoint getLine(long distributionPointID, long productID, long sizeDefinitionID) throws ServerArchipelException;
}

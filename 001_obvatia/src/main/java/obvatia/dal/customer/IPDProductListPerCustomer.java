package obvatia.dal.customer;

import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;
import java.sql.Timestamp;

/**
 * The persistence of the product lists of customers.
 */
public interface IPDProductListPerCustomer {

    /**
     * The record of the customer's product list for the product, size and finishing method (any, when not
     * positive) active on the date, other than the excluded record (none, when not positive); the latest starting
     * one, locked when asked; <code>null</code> when there is none.
     */
    ProductListPerCustomer getProductListPerCustomer(Date date, long customerID, long productID, long sizeDefinitionID,
            long finishingMethodID, long excludeID, boolean forUpdate) throws ServerArchipelException;

    /** The customer's product list line of the product (size, finishing method; any when not positive) on the date; <code>null</code> when none. */
    ProductListPerCustomer getProductListPerCustomer(Date date, long customerID, long productID, long sizeDefinitionID, long finishingMethodID)
            throws ServerArchipelException;

    /** How the product (size, finishing method) is billed to the customer; -1 when the customer has no such line. */
    int getPLPCBillingMethod(long customerID, long productID, long sizeDefinitionID, long finishingMethodID) throws ServerArchipelException;

    /** How the product (any size, the finishing method) is billed to the customer by a line for all sizes; -1 when none. */
    int getPLPCBillingMethodForSizeStar(long customerID, long productID, long finishingMethodID) throws ServerArchipelException;

    /**
     * The product list lines of the customer active on the driving date (of the route control, on the day of the
     * week) as the device reads them, as {@link #getPDAContractProducts}.
     */
    StringBuffer getPDAContractCustomer(long customerID, long customerNumber, long routeControlID, Date drivingDate, int dayOfWeek, long languageID,
            boolean forDevice) throws ServerArchipelException;

    /**
     * The active product list lines of the plant's customers (changed since the time, when given) as the device reads
     * them: <code>CP C="customer" P="product" S="size" F="finishing method" BM="billing method" CC="custom code"
     * D="description in the language"/</code> each, on one line (for the device) or a line each.
     */
    String getPDAContractProducts(long plantID, Timestamp changedSince, long languageID, boolean forDevice) throws ServerArchipelException;

    /**
     * Whether the garments of the customer's product list record for the product, size and finishing method active
     * on the date get their own codes; not when there is no such record.
     */
    boolean isPLPCCodeUniquely(Date date, long customerID, long productID, long sizeDefinitionID, long finishingMethodID)
            throws ServerArchipelException;

    /**
     * Whether the customer's product list has the product with the finishing method: -1 not, 0 only inactive on the
     * date, 1 active on the date.
     */
    int checkImpProductAssignPLPC(long customerID, long productID, long finishingMethodID, Date date) throws ServerArchipelException;
}

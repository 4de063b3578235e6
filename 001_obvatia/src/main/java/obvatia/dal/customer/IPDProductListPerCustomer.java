package obvatia.dal.customer;

import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;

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

    /** The record of the customer's product list for the product, size and finishing method active on the date. */
    ProductListPerCustomer getProductListPerCustomer(Date date, long customerID, long productID, long sizeDefinitionID,
            long finishingMethodID) throws ServerArchipelException;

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

package obvatia.dal.customer;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.product.Product;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;
import java.sql.Timestamp;
import java.util.ArrayList;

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

    /** The products on the customer's list today, by code, with their descriptions (the one in the language as their text). */
    ArrayList<Product> getAllProductsForASCIIOrderForm(long customerID, long languageID) throws ServerArchipelException;

    long create(ProductListPerCustomer po) throws ServerArchipelException;

    /**
         * The general price lists (with their price type) of the source customer on the date that the customer does not
         * have, as <code>code (type)</code>.
         */
    ArrayList<String> runCheckPriceListPerCustomer(long sourceCustomerID, Customer customer, Date date) throws ServerArchipelException;

    /** The number of the customer's lines active today of the line's product, size and finishing method. */
    int checkProductAlreadyDefinedForCopyPLPC(Customer customer, ProductListPerCustomer plpc) throws ServerArchipelException;

    /** The number of the customer's lines active today of the line's product and size in another finishing method. */
    int checkProductAlreadyDefinedFMForCopyPLPC(Customer customer, ProductListPerCustomer plpc) throws ServerArchipelException;

    /**
         * Whether the product group of the line's product is active for the customer: Y or N; <code>null</code> when the
         * customer does not have it.
         */
    String checkProductGroupNotDefinedForCopyPLPC(Customer customer, ProductListPerCustomer plpc) throws ServerArchipelException;

    /** Whether the customer's business unit does the activity of the line's product group: 1 yes, 0 not. */
    int checkActivityNotDefinedForCopyPLPC(Customer customer, ProductListPerCustomer plpc) throws ServerArchipelException;

    /** Whether the customer has the activity of the line's product group: 1 yes, 0 not. */
    int checkCustomerActivityExistForCopyPLPC(Customer customer, ProductListPerCustomer plpc) throws ServerArchipelException;
}

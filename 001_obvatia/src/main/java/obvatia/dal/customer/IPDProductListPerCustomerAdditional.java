package obvatia.dal.customer;

import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

/**
 * The persistence of the copies of a customer's product list to other customers.
 */
public interface IPDProductListPerCustomerAdditional {

    /**
     * The lines of the customer's list active today, of the product group (all when asked) and the products of the
     * codes from to (all when asked) whose type of merchandise is in the list, by product code; each with its product
     * (and its group and activity), size, finishing method and delivery scheme.
     */
    ArrayList getAllActivePLPCforCopy(long customerID, long productGroupID, boolean allProductGroups, boolean allProducts, String fromProductCode,
            String toProductCode, ArrayList allowedTypesOfMerchandise) throws ServerArchipelException;

    /**
     * The customers other than the source customer with numbers from to, of the chain, market segment and business
     * unit when asked, by number; each with its business unit (and its plant).
     */
    ArrayList getAllCustomersForCopyPLPC(long sourceCustomerID, long minCustomerNumber, long maxCustomerNumber, boolean onlyChain, long chainID,
            boolean onlyMarketSegment, long marketSegmentID, boolean onlyBU, long businessUnitID) throws ServerArchipelException;

    /** Prepares the statement that copies the customer-specific prices of lines, until it is closed. */
    void prepareStatementCustomerSpecificPriceAndDiscount() throws ServerArchipelException;

    void closeStatementCustomerSpecificPriceAndDiscount() throws ServerArchipelException;

    /** Whether the customer has the delivery scheme. */
    boolean existsCustomerDeliveryScheme(long customerID, long deliverySchemeID) throws ServerArchipelException;

    /** A delivery scheme of the customer that delivers so often, or -1 when it has none. */
    long getDEEDeliverySchemeID(long customerID, int frequency) throws ServerArchipelException;

    /** The line gets the delivery days of its delivery scheme (none for none, -1). */
    void createProductDeliveryDay(long customerID, long plpcID, long deliverySchemeID, int typeOfMerchandise) throws ServerArchipelException;

    /** The new line of the customer gets the prices and discounts specific to the source line, from the date on. */
    void createCustomerSpecificPriceAndDiscount(long sourcePLPCID, long newPLPCID, long productID, long sizeDefinitionID, long sourceCustomerID,
            long customerID, java.sql.Date dateActive) throws ServerArchipelException;
}

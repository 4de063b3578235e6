package obvatia.dal.product;

import obvatia.bl.customer.Customer;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.ProductSize;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.Date;
import java.util.ArrayList;

/**
 * The persistence of products.
 */
public interface IPDProduct {

    void loadInfo(Product po) throws ServerArchipelException;

    /**
     * The products on the customer's product list on the date, by code, each with its descriptions, sizes and its
     * description in the language.
     */
    ArrayList<Product> getAllProductListPerCustomerforPDAExport(long customerID, long languageID, Date date) throws ServerArchipelException;

    /** The finishing methods of the product on the customer's product list on the date. */
    ArrayList<FinishingMethod> getAllFinMethodPLPCForPDAExport(long customerID, long productID, Date date) throws ServerArchipelException;

    /**
     * The products with codes in the range to export to Proteus (select 1 all, 2 those not exported yet, 3 also those
     * changed after their export; the active ones only when asked), by code, each with its descriptions, groups,
     * registration unit, weighing category, parent product and the prices of its modification groups.
     */
    ArrayList getProductsForProteusExport(String minProduct, String maxProduct, int select, boolean activeOnly) throws ServerArchipelException;

    /** Marks the product exported now. */
    void updateExportDate(long productID) throws ServerArchipelException;

    void load(Product po) throws ServerArchipelException;

    /**
     * The sizes, with their products and descriptions, of the products the criteria select (on the product's
     * properties), by product code and size.
     */
    ArrayList<ProductSize> getCollectionToExportForLeanLift(SelectionCriteria sc) throws ServerArchipelException;

    void store(Product po) throws ServerArchipelException;

    /** Whether the stored product allows material maintenance protection of its linen: 1 yes, 0 not. */
    int getMaterialMaintenanceProtection(long productID) throws ServerArchipelException;

    /** The customer gets the product group of the product (active) and its activity, where it does not have them. */
    void createPgpcAndCustomerActivities(Product product, Customer customer) throws ServerArchipelException;
}

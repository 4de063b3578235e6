package obvatia.dal.product;

import java.sql.Date;
import java.util.ArrayList;

import obvatia.bl.product.Product;
import obvatia.exceptions.ServerArchipelException;
import obvatia.bl.product.FinishingMethod;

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
}

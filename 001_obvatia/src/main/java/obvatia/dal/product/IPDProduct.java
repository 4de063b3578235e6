package obvatia.dal.product;

import obvatia.bl.product.Product;
import obvatia.bl.product.ProductSize;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.util.ArrayList;

/**
 * The persistence of products.
 */
public interface IPDProduct {

    void loadInfo(Product po) throws ServerArchipelException;

    void load(Product po) throws ServerArchipelException;

    /**
     * The sizes, with their products and descriptions, of the products the criteria select (on the product's
     * properties), by product code and size.
     */
    ArrayList<ProductSize> getCollectionToExportForLeanLift(SelectionCriteria sc) throws ServerArchipelException;
}

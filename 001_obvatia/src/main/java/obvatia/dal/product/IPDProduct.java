package obvatia.dal.product;

import obvatia.bl.product.Product;
import obvatia.exceptions.ServerArchipelException;

/**
 * The persistence of products.
 */
public interface IPDProduct {

    void loadInfo(Product po) throws ServerArchipelException;
}

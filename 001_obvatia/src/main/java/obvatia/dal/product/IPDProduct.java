package obvatia.dal.product;

import obvatia.bl.product.Product;
import obvatia.exceptions.ServerArchipelException;

/**
 * The persistence of products.
 */
public interface IPDProduct {

    void loadInfo(Product po) throws ServerArchipelException;

    void store(Product po) throws ServerArchipelException;

    /** Whether the stored product allows material maintenance protection of its linen: 1 yes, 0 not. */
    int getMaterialMaintenanceProtection(long productID) throws ServerArchipelException;
}

package obvatia.dal.billing;

import obvatia.bl.billing.SoilCount;
import obvatia.bl.product.Product;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

/**
 * The persistence of soil counts with their lines.
 */
public interface IPDSoilCount {

    long create(SoilCount po) throws ServerArchipelException;

    /** The products of the customer's product list that are active, by code. */
    ArrayList<Product> getProductsToCount(long customerID) throws ServerArchipelException;
}

package obvatia.bl.billing;

import obvatia.bl.product.Product;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

/**
 * The server's manager of billing: the soil counts of customers.
 */
public interface IBillingMgr {

    /** Saves the soil count with its lines: complete, unless it is kept open. */
    SoilCount processCompleteSoilCount(SoilCount soilCount, boolean keepOpen) throws ServerArchipelException;

    /** The products the customer's soiled linen is counted in: those of its product list, by code. */
    ArrayList<Product> getProductsForSoilCount(long customerID) throws ServerArchipelException;
}

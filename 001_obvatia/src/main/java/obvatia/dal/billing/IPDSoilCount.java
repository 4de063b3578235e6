package obvatia.dal.billing;

import obvatia.bl.billing.SoilCount;
import obvatia.bl.billing.SoilLine;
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

    /**
     * Adds the number to the line's key pad count (count type 3) or abused count (type 4); a total below 0 is
     * refused.
     *
     * @return the line with its new counts, <code>null</code> when there is no such line
     */
    SoilLine updateLineCount(long soilLineID, int countType, int value) throws ServerArchipelException;

    void store(SoilCount po) throws ServerArchipelException;

    /** The soil count of the batch; <code>null</code> when there is none. */
    SoilCount getSoilCountByBatchNumber(String batchNumber) throws ServerArchipelException;
}

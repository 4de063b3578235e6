package obvatia.dal.product;

import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

/**
 * The persistence of the finishing methods of products.
 */
public interface IPDProductFinishingMethod {

    /**
     * The finishing methods of the product (<code>ProductFinishingMethod</code>s, their IDs the finishing methods'),
     * only the active ones when asked, with their codes when asked.
     */
    ArrayList loadAll(long productID, boolean activeOnly, boolean withCodes) throws ServerArchipelException;
}

package obvatia.dal.delivery;

import obvatia.bl.scan.MultiReadExchangeCartCleanReturn;
import obvatia.exceptions.ServerArchipelException;

import java.util.List;

/**
 * The persistence of exchange carts: the products of distribution points kept in them.
 */
public interface IPDExchangeCart {

    /** The products kept in the exchange cart, their pars not set yet. */
    List<MultiReadExchangeCartCleanReturn> getProductsForExchangeCartCleanReturn(long containerID) throws ServerArchipelException;

    /** Whether the container is an exchange cart that keeps products of another distribution point than the one given. */
    boolean isExchangeCartOfOtherDistributionPoint(long containerID, long distributionPointID) throws ServerArchipelException;
}

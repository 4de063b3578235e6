/*
 * Lists the product list entries loaded on an exchange cart, a container, and checks whether the
 * cart holds entries of a distribution point other than a given one.
 */
package obvatia.dal.delivery;

import obvatia.bl.scan.MultiReadExchangeCartCleanReturn;
import obvatia.dal.DTOQuery;
import obvatia.dal.TablePersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * The persistence of exchange carts: their products are the records of table <code>EXCHANGECARTPRODUCT</code>.
 */
@Repository
public final class PDExchangeCart extends TablePersistenceDelegate<MultiReadExchangeCartCleanReturn> implements IPDExchangeCart {

    public PDExchangeCart() {
        super("EXCHANGECARTPRODUCT",
                "CONTAINER_ID", "containerID",
                "PRODUCTLISTPERDISTRIBPOINT_ID", "productListPerDistributionPoint");
    }

    @Override
    public List<MultiReadExchangeCartCleanReturn> getProductsForExchangeCartCleanReturn(long containerID) throws ServerArchipelException {
        // Entries come in record ID order.
        return loadWhere("CONTAINER_ID = ? order by EXCHANGECARTPRODUCT_ID", containerID);
    }

    @Override
    public boolean isExchangeCartOfOtherDistributionPoint(long containerID, long distributionPointID) throws ServerArchipelException {
        // Counts the cart's entries whose distribution point differs from the given one; a single
        // such entry makes it true, and a cart with no entries gives false.
        return DTOQuery.number(" select count(*) from EXCHANGECARTPRODUCT E join PRODUCTLISTPERDISTRIBPOINT P on "
                + " P.PRODUCTLISTPERDISTRIBPOINT_ID = E.PRODUCTLISTPERDISTRIBPOINT_ID where E.CONTAINER_ID = ? and P.DISTRIBUTIONPOINT_ID <> ? ", 0,
                containerID, distributionPointID) > 0;
    }
}

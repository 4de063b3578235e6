package obvatia.dal.delivery;

import obvatia.bl.scan.MultiReadExchangeCartCleanReturn;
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
        return loadWhere("CONTAINER_ID = ? order by EXCHANGECARTPRODUCT_ID", containerID);
    }
}

/*
 * Declares how a supplier's record is loaded into a given supplier object.
 */
package obvatia.dal.product;

import obvatia.bl.product.Supplier;
import obvatia.exceptions.ServerArchipelException;

/**
 * The persistence of suppliers.
 */
public interface IPDSupplier {

    void loadInfo(Supplier po) throws ServerArchipelException;
}

package obvatia.dal.product;

import obvatia.bl.product.FinishingMethod;
import obvatia.exceptions.ServerArchipelException;

/**
 * The persistence of finishing methods.
 */
public interface IPDFinishingMethod {

    void loadInfo(FinishingMethod po) throws ServerArchipelException;
}

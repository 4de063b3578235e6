package obvatia.dal.product;

import obvatia.bl.product.SizeDefinition;
import obvatia.exceptions.ServerArchipelException;

/**
 * The persistence of sizes.
 */
public interface IPDSizeDefinition {

    void loadInfo(SizeDefinition po) throws ServerArchipelException;
}

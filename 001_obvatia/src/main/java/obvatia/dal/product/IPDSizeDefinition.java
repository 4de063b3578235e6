package obvatia.dal.product;

import obvatia.bl.product.SizeDefinition;
import obvatia.exceptions.ServerArchipelException;

/**
 * The persistence of sizes.
 */
public interface IPDSizeDefinition {

    void loadInfo(SizeDefinition po) throws ServerArchipelException;

    /** The ID of the size that stands for all sizes (code *), of products that are not sized; -1 when there is none. */
    long getSizeStarID() throws ServerArchipelException;
}

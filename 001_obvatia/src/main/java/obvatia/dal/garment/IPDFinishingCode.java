package obvatia.dal.garment;

import obvatia.bl.garment.FinishingCode;
import obvatia.exceptions.ServerArchipelException;

/**
 * The persistence of finishing codes.
 */
public interface IPDFinishingCode {

    void load(FinishingCode po) throws ServerArchipelException;
}

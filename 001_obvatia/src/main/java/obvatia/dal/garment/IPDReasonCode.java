package obvatia.dal.garment;

import obvatia.bl.garment.ReasonCode;
import obvatia.exceptions.ServerArchipelException;

/**
 * The persistence of reason codes.
 */
public interface IPDReasonCode {

    void loadInfo(ReasonCode po) throws ServerArchipelException;
}

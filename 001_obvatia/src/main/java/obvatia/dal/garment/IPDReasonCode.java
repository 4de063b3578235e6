package obvatia.dal.garment;

import obvatia.bl.garment.ReasonCode;
import obvatia.exceptions.ServerArchipelException;

/**
 * The persistence of reason codes.
 */
public interface IPDReasonCode {

    /** The reason code with the code; <code>null</code> when there is none. */
    ReasonCode getReasonCodeForCode(String code) throws ServerArchipelException;
}

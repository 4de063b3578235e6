package obvatia.dal.garment;

import obvatia.bl.garment.ReasonCode;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.util.ArrayList;

/**
 * The persistence of reason codes.
 */
public interface IPDReasonCode {

    /** The reason codes the criteria select (on the properties of a reason code), each with its descriptions. */
    ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException;

    void loadInfo(ReasonCode po) throws ServerArchipelException;

    /** The reason code's descriptions. */
    void loadDetails(ReasonCode po) throws ServerArchipelException;

    /** The reason code with the code; <code>null</code> when there is none. */
    ReasonCode getReasonCodeForCode(String code) throws ServerArchipelException;
}

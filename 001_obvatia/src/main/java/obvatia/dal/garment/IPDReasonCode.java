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
}

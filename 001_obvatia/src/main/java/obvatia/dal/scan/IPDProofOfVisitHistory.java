package obvatia.dal.scan;

import obvatia.bl.scan.ProofOfVisitHistory;
import obvatia.exceptions.ServerArchipelException;

/**
 * The persistence of the proofs that drivers visited stops.
 */
public interface IPDProofOfVisitHistory {

    long create(ProofOfVisitHistory po) throws ServerArchipelException;
}

/*
 * Maps proof-of-visit records to table PROOFOFVISITHISTORY: the stop that was visited, when it was
 * visited and the GPS coordinates taken there.
 */
package obvatia.dal.scan;

import obvatia.bl.scan.ProofOfVisitHistory;
import obvatia.dal.TablePersistenceDelegate;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>ProofOfVisitHistory</code> persistent object class.
 */
@Repository
public final class PDProofOfVisitHistory extends TablePersistenceDelegate<ProofOfVisitHistory> implements IPDProofOfVisitHistory {

    public PDProofOfVisitHistory() {
        // Each pair is a column followed by the property it fills.
        super("PROOFOFVISITHISTORY",
                "STOP_ID", "stop",
                "VISITTIMESTAMP", "visitTimestamp",
                "GPSWIDTH", "gpsWidth",
                "GPSLENGTH", "gpsLength");
    }
}

package obvatia.dal.applicationaccess;

import obvatia.bl.applicationaccess.AbsLogProcessJob;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Timestamp;

/**
 * The persistence of process jobs.
 */
public interface IPDAbsLogProcessJob {

    long create(AbsLogProcessJob po) throws ServerArchipelException;

    /** Sets the time the job's run ended. */
    void updateEndTimestamp(long absLogProcessJobID, Timestamp endTimestamp) throws ServerArchipelException;
}

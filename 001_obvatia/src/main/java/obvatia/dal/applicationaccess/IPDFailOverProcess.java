package obvatia.dal.applicationaccess;

import obvatia.bl.applicationaccess.FailOverProcess;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Timestamp;
import java.util.ArrayList;

/**
 * The persistence of the fail-over records of the plant processes that run now.
 */
public interface IPDFailOverProcess {

    long create(FailOverProcess po) throws ServerArchipelException;

    /** Loads the record with the application server that runs the process. */
    void loadInfo(FailOverProcess po) throws ServerArchipelException;

    /** Removes the record of the plant process, if there is one. */
    void removeFailOverProcess(long plantProcessID) throws ServerArchipelException;

    /** Renews the access time of the records of the plant processes that the application server runs. */
    void renewAccess(long applicationServerID, ArrayList<Long> plantProcessIDs) throws ServerArchipelException;

    /** Removes the records of the processes that the application server runs. */
    void removeAllOfApplicationServer(long applicationServerID) throws ServerArchipelException;

    /**
     * The records of the cluster's servers whose access time was last renewed before the time: their server has
     * stopped.
     */
    ArrayList<FailOverProcess> getAbandonedFailOverProcesses(long appServerClusterID, Timestamp before) throws ServerArchipelException;
}

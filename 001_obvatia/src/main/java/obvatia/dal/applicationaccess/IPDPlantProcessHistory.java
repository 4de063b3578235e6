package obvatia.dal.applicationaccess;

import obvatia.bl.applicationaccess.PlantProcessHistory;
import obvatia.exceptions.ServerArchipelException;

/**
 * The persistence of the runs of plant processes.
 */
public interface IPDPlantProcessHistory {

    long create(PlantProcessHistory po) throws ServerArchipelException;

    void store(PlantProcessHistory po) throws ServerArchipelException;

    /**
     * Ends the runs of the plant process that have not ended, with the status and the log.
     */
    void endRunningHistories(long plantProcessID, int status, String log) throws ServerArchipelException;
}

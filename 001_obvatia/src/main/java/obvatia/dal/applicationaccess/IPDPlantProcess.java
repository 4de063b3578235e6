package obvatia.dal.applicationaccess;

import obvatia.bl.applicationaccess.PlantProcess;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

/**
 * The persistence of plant processes.
 */
public interface IPDPlantProcess {

    void store(PlantProcess po) throws ServerArchipelException;

    /** Loads the plant process with its plant and process. */
    void loadInfo(PlantProcess po) throws ServerArchipelException;

    /** The plant processes of the cluster whose next run has come and that do not run. */
    ArrayList<PlantProcess> getDuePlantProcesses(long appServerClusterID) throws ServerArchipelException;

    /**
     * Marks the plant process running, unless it runs already.
     *
     * @return whether it was marked
     */
    boolean claimPlantProcess(long plantProcessID) throws ServerArchipelException;
}

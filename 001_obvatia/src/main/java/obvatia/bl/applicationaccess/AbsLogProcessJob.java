package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObject;
import obvatia.bl.plant.Plant;

import java.sql.Timestamp;

/**
 * The log of one run of a process of a plant: where and when it ran.
 */
public class AbsLogProcessJob extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private Plant plant;
    private Workstation workstation;
    private Timestamp startTimestamp;
    private Timestamp endTimestamp;
    private boolean writeAlsoInFile;

    public AbsLogProcessJob() {
    }

    public AbsLogProcessJob(long id) {
        super(id);
    }

    public Plant getPlant() {
        return plant;
    }

    public void setPlant(Plant plant) {
        this.plant = plant;
    }

    public Workstation getWorkstation() {
        return workstation;
    }

    public void setWorkstation(Workstation workstation) {
        this.workstation = workstation;
    }

    public Timestamp getStartTimestamp() {
        return startTimestamp;
    }

    public void setStartTimestamp(Timestamp startTimestamp) {
        this.startTimestamp = startTimestamp;
    }

    public Timestamp getEndTimestamp() {
        return endTimestamp;
    }

    public void setEndTimestamp(Timestamp endTimestamp) {
        this.endTimestamp = endTimestamp;
    }

    /** Whether the job's processes write their logs to files as well as to the job. */
    public boolean isWriteAlsoInFile() {
        return writeAlsoInFile;
    }

    public void setWriteAlsoInFile(boolean writeAlsoInFile) {
        this.writeAlsoInFile = writeAlsoInFile;
    }
}

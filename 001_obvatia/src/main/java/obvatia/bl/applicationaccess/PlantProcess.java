package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObject;
import obvatia.bl.plant.Plant;

import java.sql.Timestamp;

/**
 * A process as a plant runs it: the plant, the log of its current run, when it ran last and how its run ended (status 6: with errors).
 */
public class PlantProcess extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private Plant plant;
    private Process process;
    private AbsLogProcessJob absLogProcessJob;
    private Timestamp lastRun;
    private int status;

    public PlantProcess() {
    }

    public PlantProcess(long id) {
        super(id);
    }

    public Plant getPlant() {
        return plant;
    }

    public void setPlant(Plant plant) {
        this.plant = plant;
    }

    public Process getProcess() {
        return process;
    }

    public void setProcess(Process process) {
        this.process = process;
    }

    public AbsLogProcessJob getAbsLogProcessJob() {
        return absLogProcessJob;
    }

    public void setAbsLogProcessJob(AbsLogProcessJob absLogProcessJob) {
        this.absLogProcessJob = absLogProcessJob;
    }

    public Timestamp getLastRun() {
        return lastRun;
    }

    public void setLastRun(Timestamp lastRun) {
        this.lastRun = lastRun;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}

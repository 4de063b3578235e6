package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObject;
import obvatia.bl.plant.Plant;
import obvatia.loadbalancer.IPlantProcess;

import java.sql.Timestamp;

/**
 * A process that a plant runs as a batch job on the application servers of a cluster: the process (a method of a
 * <code>MethodObject</code> bean), the values of the method's parameters as text (separated by <code>;</code>),
 * when it runs next and every how many minutes it runs again (0: once), when it ran last, how that run stands or
 * ended and, while it runs, its log (and the log job of the run, where one is kept).
 */
public class PlantProcess extends PersistentObject implements IPlantProcess {

    private static final long serialVersionUID = 1L;

    /** Waits for its next run. */
    public static final int STATUS_WAITING = 0;
    public static final int STATUS_RUNNING = 1;
    public static final int STATUS_ENDED = 2;
    public static final int STATUS_KILLED = 3;
    public static final int STATUS_FAILED = 4;
    /** Ended, but its method found errors (the method sets it). */
    public static final int STATUS_ENDED_WITH_ERRORS = 6;

    private Plant plant;
    private Process process;
    private AppServerCluster appServerCluster;
    private AbsLogProcessJob absLogProcessJob;
    private String parameterValues;
    private Timestamp nextRun;
    private int intervalMinutes;
    private Timestamp lastRun;
    private int status;
    private StringBuilder runLog = new StringBuilder();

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

    public AppServerCluster getAppServerCluster() {
        return appServerCluster;
    }

    public void setAppServerCluster(AppServerCluster appServerCluster) {
        this.appServerCluster = appServerCluster;
    }

    public AbsLogProcessJob getAbsLogProcessJob() {
        return absLogProcessJob;
    }

    public void setAbsLogProcessJob(AbsLogProcessJob absLogProcessJob) {
        this.absLogProcessJob = absLogProcessJob;
    }

    public String getParameterValues() {
        return parameterValues;
    }

    public void setParameterValues(String parameterValues) {
        this.parameterValues = parameterValues;
    }

    public Timestamp getNextRun() {
        return nextRun;
    }

    public void setNextRun(Timestamp nextRun) {
        this.nextRun = nextRun;
    }

    public int getIntervalMinutes() {
        return intervalMinutes;
    }

    public void setIntervalMinutes(int intervalMinutes) {
        this.intervalMinutes = intervalMinutes;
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

    /** The log of the run, one line a message. */
    public String getRunLog() {
        return runLog.toString();
    }

    public synchronized void addToRunLog(String message) {
        runLog.append(message).append('\n');
    }

    /** Begins the log of a new run. */
    public synchronized void clearRunLog() {
        runLog.setLength(0);
    }

    /**
     * Moves the next run past the time by whole intervals; a process that runs once has no next run.
     */
    public void reschedule(Timestamp time) {
        if (intervalMinutes <= 0 || nextRun == null) {
            nextRun = null;
            return;
        }
        long interval = intervalMinutes * 60000L;
        long next = nextRun.getTime();
        if (next <= time.getTime())
            next += ((time.getTime() - next) / interval + 1) * interval;
        nextRun = new Timestamp(next);
    }

    /** The process in a few words, for the server's log. */
    public String smallInfo() {
        return "plant process " + getID() + " (" + (plant != null ? plant.getCode() : "") + ": "
                + (process != null ? process.getDescription() : "") + ")";
    }

    @Override
    public String toString() {
        return smallInfo() + " " + (process != null ? process.getBeanClassName() + "." + process.getMethodName() : "")
                + "(" + (parameterValues != null ? parameterValues : "") + "), next run " + nextRun + ", every "
                + intervalMinutes + " min, last run " + lastRun + ", status " + status;
    }

    /** Plant processes are the same when their IDs are. */
    @Override
    public boolean equals(Object o) {
        return o instanceof PlantProcess && ((PlantProcess) o).getID() == getID();
    }

    @Override
    public int hashCode() {
        return Long.hashCode(getID());
    }
}

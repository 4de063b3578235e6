/*
 * A persistent record of one run of a plant process, holding references to the process and the
 * application server beside the run's times, outcome and log text. It has no logic: each setter
 * stores its argument as given, null included, and nothing here checks that the end comes after
 * the start or that the status is one PlantProcess knows.
 */
package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObject;

import java.sql.Timestamp;

/**
 * One run of a plant process: the application server it ran on, its start and end, how it ended (a status of
 * {@link PlantProcess}) and its log.
 */
public class PlantProcessHistory extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private PlantProcess plantProcess;
    private ApplicationServer applicationServer;
    private Timestamp startTimestamp;
    private Timestamp endTimestamp;
    /**
     * A bare int, 0 until set; its meaning rests on the PlantProcess statuses, since nothing here
     * restricts it.
     */
    private int status;
    private String log;

    public PlantProcessHistory() {
    }

    /**
     * Hands the id to PersistentObject, for a record that already has one.
     */
    public PlantProcessHistory(long id) {
        super(id);
    }

    public PlantProcess getPlantProcess() {
        return plantProcess;
    }

    public void setPlantProcess(PlantProcess plantProcess) {
        this.plantProcess = plantProcess;
    }

    public ApplicationServer getApplicationServer() {
        return applicationServer;
    }

    public void setApplicationServer(ApplicationServer applicationServer) {
        this.applicationServer = applicationServer;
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

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getLog() {
        return log;
    }

    public void setLog(String log) {
        this.log = log;
    }
}

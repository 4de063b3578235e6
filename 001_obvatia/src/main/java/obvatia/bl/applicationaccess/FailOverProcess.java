package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObject;

import java.sql.Timestamp;

/**
 * The record of a plant process that runs now: its ID is the plant process's, with the application server that runs
 * it, which renews the access time while it runs. A record that is no longer renewed is of a server that stopped:
 * the master of the cluster runs the process again.
 */
public class FailOverProcess extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private ApplicationServer applicationServer;
    private Timestamp accessTimestamp;

    public FailOverProcess() {
    }

    public FailOverProcess(long plantProcessID) {
        super(plantProcessID);
    }

    public ApplicationServer getApplicationServer() {
        return applicationServer;
    }

    public void setApplicationServer(ApplicationServer applicationServer) {
        this.applicationServer = applicationServer;
    }

    public Timestamp getAccessTimestamp() {
        return accessTimestamp;
    }

    public void setAccessTimestamp(Timestamp accessTimestamp) {
        this.accessTimestamp = accessTimestamp;
    }
}

package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObject;

import java.sql.Timestamp;

/**
 * A cluster of application servers, known by its code: the servers share the plant processes of the cluster, which
 * its master (one of them) hands out. The master says it is alive by renewing its access time.
 */
public class AppServerCluster extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private String code;
    private ApplicationServer master;
    private Timestamp masterAccessTimestamp;

    public AppServerCluster() {
    }

    public AppServerCluster(long id) {
        super(id);
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public ApplicationServer getMaster() {
        return master;
    }

    public void setMaster(ApplicationServer master) {
        this.master = master;
    }

    public Timestamp getMasterAccessTimestamp() {
        return masterAccessTimestamp;
    }

    public void setMasterAccessTimestamp(Timestamp masterAccessTimestamp) {
        this.masterAccessTimestamp = masterAccessTimestamp;
    }
}

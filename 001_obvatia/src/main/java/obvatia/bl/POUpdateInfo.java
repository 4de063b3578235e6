package obvatia.bl;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * The system user and time of an object's last change, as the server answers them after it stores the object.
 */
public class POUpdateInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private final long systemUserID;
    private final Timestamp timestamp;

    public POUpdateInfo(long systemUserID, Timestamp timestamp) {
        this.systemUserID = systemUserID;
        this.timestamp = timestamp;
    }

    public long getSystemUserID() {
        return systemUserID;
    }

    public Timestamp getTimestamp() {
        return timestamp;
    }
}

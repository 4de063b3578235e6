package obvatia.bl;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * A business object that is kept in the database: its key, and the system user and time of its last change.
 */
public abstract class PersistentObject implements Serializable {

    private static final long serialVersionUID = 1L;

    private long id;
    private long systemUserID;
    private Timestamp timestamp;
    private transient boolean cached;

    private char dbFlag = 'X';

    protected PersistentObject() {
    }

    protected PersistentObject(long id) {
        this.id = id;
    }

    public long getID() {
        return id;
    }

    public void setID(long id) {
        this.id = id;
    }

    public long getSystemUserID() {
        return systemUserID;
    }

    public void setSystemUserID(long systemUserID) {
        this.systemUserID = systemUserID;
    }

    /** The object's ID, as the objects that refer to it know it. */
    public long getObjectID() {
        return id;
    }

    /**
     * What saving the object with its parent does to its record: 'I' inserts, 'U' updates, 'D' deletes it; 'X' (as
     * loaded) leaves it.
     */
    public char getDbFlag() {
        return dbFlag;
    }

    public void setDbFlag(char dbFlag) {
        this.dbFlag = dbFlag;
    }

    public Timestamp getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Timestamp timestamp) {
        this.timestamp = timestamp;
    }

    /** Whether the object is held in its transaction's cache. */
    public boolean isCached() {
        return cached;
    }

    public void setCached(boolean cached) {
        this.cached = cached;
    }
}

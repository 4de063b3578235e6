package obvatia.bl;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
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

    /** A copy of the object and of the objects it holds. */
    public Object makeCopy() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(this);
        } catch (IOException e) {
            throw new IllegalStateException("The object " + getClass().getSimpleName() + " " + id + " cannot be copied", e);
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalStateException("The copy of " + getClass().getSimpleName() + " " + id + " cannot be read", e);
        }
    }
}

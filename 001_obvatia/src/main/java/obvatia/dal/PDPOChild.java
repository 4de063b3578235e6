package obvatia.dal;

import obvatia.bl.PersistentObject;
import obvatia.exceptions.ServerArchipelException;

import java.sql.PreparedStatement;
import java.util.ArrayList;

/**
 * The persistence delegate of a child class: objects that belong to a parent object and are created, stored and
 * loaded with their parent's ID.
 *
 * @param <T> the child class
 */
public abstract class PDPOChild<T extends PersistentObject> extends PersistenceDelegate<T> {

    protected PDPOChild() {
    }

    protected PDPOChild(String create, String store, String remove) {
        CREATE = create;
        STORE = store;
        REMOVE = remove;
    }

    /**
     * All children of the parent.
     */
    public abstract ArrayList<T> loadAll(long parentID) throws ServerArchipelException;

    /**
     * Loads the child's own record, found by its parent and its own key.
     */
    @Override
    public abstract void load(T po) throws ServerArchipelException;

    /**
     * The ID of the child's parent.
     */
    public abstract long getParentID(PersistentObject po);

    /**
     * The child described for an error message.
     */
    public abstract String getErrorMessage(PersistentObject po);

    public abstract long create(PreparedStatement stmt, long parentID, T po, long sysUserID) throws Exception;

    public abstract void store(PreparedStatement stmt, long parentID, T po, long sysUserID) throws Exception;

    @Override
    public long create(PreparedStatement stmt, T po, long sysUserID) throws Exception {
        return create(stmt, getParentID(po), po, sysUserID);
    }

    @Override
    public void store(PreparedStatement stmt, T po, long sysUserID) throws Exception {
        store(stmt, getParentID(po), po, sysUserID);
    }

    /**
     * A child's own record is read by its <code>load</code>, with its parent's ID and its own key.
     */
    @Override
    public void loadInfo(T po) throws ServerArchipelException {
        load(po);
    }

    @Override
    public void loadInfo(PreparedStatement stmt, T po) throws Exception {
        load(po);
    }
}

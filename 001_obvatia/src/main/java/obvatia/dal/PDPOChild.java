package obvatia.dal;

import obvatia.bl.PersistentObject;
import obvatia.bl.session.AppServer;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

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
     * The ID of the child's parent.
     */
    protected abstract long getParentID(PersistentObject po);

    /**
     * The child described for an error message.
     */
    protected abstract String getErrorMessage(PersistentObject po);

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

    /**
     * Binds the child's key to the delete statement and runs it; a child is deleted by its own ID unless its
     * delegate says otherwise.
     */
    protected void remove(PreparedStatement stmt, long parentID, T po) throws SQLException {
        stmt.setLong(1, po.getID());
        if (stmt.executeUpdate() == 0)
            throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
    }

    @Override
    public void remove(T po) throws ServerArchipelException {
        remove(getParentID(po), po);
    }

    /**
     * Deletes the child of the parent.
     */
    public void remove(long parentID, T po) throws ServerArchipelException {
        PreparedStatement stmt = null;
        try {
            stmt = Transaction.getConnection().prepareStatement(REMOVE);
            remove(stmt, parentID, po);
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(stmt);
        }
    }

    /**
     * Saves the children of the parent as their db flags say: 'I' inserts, 'U' updates and 'D' deletes a child's
     * record; the others are left as they are.
     */
    public void storeAll(long parentID, List<T> children) throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        long sysUserID = AppServer.getCurrentSysUserID();
        PreparedStatement stmtCreate = null;
        PreparedStatement stmtStore = null;
        PreparedStatement stmtRemove = null;
        try {
            for (T po : children) {
                switch (po.getDbFlag()) {
                    case 'I':
                        if (stmtCreate == null)
                            stmtCreate = con.prepareStatement(CREATE);
                        create(stmtCreate, parentID, po, sysUserID);
                        break;
                    case 'U':
                        if (stmtStore == null)
                            stmtStore = con.prepareStatement(STORE);
                        store(stmtStore, parentID, po, sysUserID);
                        break;
                    case 'D':
                        if (stmtRemove == null)
                            stmtRemove = con.prepareStatement(REMOVE);
                        remove(stmtRemove, parentID, po);
                        break;
                    default:
                        continue;
                }
                po.setSystemUserID(sysUserID);
            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(stmtCreate);
            DbUtils.close(stmtStore);
            DbUtils.close(stmtRemove);
        }
    }
}

package obvatia.dal;

import obvatia.bl.Main;
import obvatia.bl.PersistentObject;
import obvatia.bl.session.AppServer;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSResourceBundle;
import obvatia.util.SelectionCriteria;

import java.lang.reflect.ParameterizedType;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Creates, stores, removes and loads the persistent objects of one business class, with the SQL statements that
 * its subclass sets: <code>CREATE</code>, <code>STORE</code> and <code>LOAD</code> are bound by the subclass's
 * hooks, <code>REMOVE</code> takes the object's ID. All statements run in the current thread's transaction.
 *
 * @param <T> the business class
 */
public abstract class PersistenceDelegate<T extends PersistentObject> {

    private static final ABSResourceBundle res = ABSResourceBundle.getBundle("ServerMessages_Res");

    protected String TABLENAME;
    protected String CREATE;
    protected String STORE;
    protected String REMOVE;
    protected String LOAD;
    protected String LOCK_AND_GET_UPD_INFO;

    /**
     * Binds the object's values to the insert statement and runs it.
     *
     * @return the new object's ID
     */
    public abstract long create(PreparedStatement stmt, T po, long sysUserID) throws Exception;

    /**
     * Binds the object's values to the update statement and runs it.
     */
    public abstract void store(PreparedStatement stmt, T po, long sysUserID) throws Exception;

    /**
     * Binds the object's ID to the select statement of one record, runs it and reads the record into the object.
     */
    public abstract void loadInfo(PreparedStatement stmt, T po) throws Exception;

    /**
     * Loads what the object refers to (its details and children); the object's own record is loaded already.
     * An object without details has nothing more to load.
     */
    public void loadDetails(T po) throws ServerArchipelException {
    }

    /**
     * Inserts the object; its ID is set to the new record's.
     */
    public long create(T po) throws ServerArchipelException {
        PreparedStatement stmt = null;
        try {
            stmt = Transaction.getConnection().prepareStatement(CREATE);
            create(stmt, po, AppServer.getCurrentSysUserID());
            po.setSystemUserID(AppServer.getCurrentSysUserID());
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(stmt);
        }
        return po.getID();
    }

    /**
     * Updates the object's record.
     */
    public void store(T po) throws ServerArchipelException {
        PreparedStatement stmt = null;
        try {
            stmt = Transaction.getConnection().prepareStatement(STORE);
            store(stmt, po, AppServer.getCurrentSysUserID());
            po.setSystemUserID(AppServer.getCurrentSysUserID());
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(stmt);
        }
    }

    public void remove(T po) throws ServerArchipelException {
        remove(po.getID());
    }

    /**
     * Deletes the record with the ID.
     */
    public void remove(long id) throws ServerArchipelException {
        PreparedStatement stmt = null;
        try {
            stmt = Transaction.getConnection().prepareStatement(REMOVE);
            stmt.setLong(1, id);
            if (stmt.executeUpdate() == 0)
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(stmt);
        }
    }

    /**
     * Loads the object's own record and its details.
     */
    public void load(T po) throws ServerArchipelException {
        loadInfo(po);
        loadDetails(po);
    }

    /**
     * Loads the object's own record.
     */
    public void loadInfo(T po) throws ServerArchipelException {
        PreparedStatement stmt = null;
        try {
            stmt = Transaction.getConnection().prepareStatement(LOAD);
            loadInfo(stmt, po);
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(stmt);
        }
    }

    /**
     * The where clause of the criteria, one <code>column operator ?</code> a condition joined with AND, or
     * <code>null</code> when there is no condition.
     */
    public String getSQLWhere(SelectionCriteria sc) {
        if (sc == null || sc.getConditions().isEmpty())
            return null;
        StringBuilder where = new StringBuilder();
        for (SelectionCriteria.Condition c : sc.getConditions()) {
            if (where.length() > 0)
                where.append(" AND ");
            where.append(getDBColumnByProperty(c.getField())).append(' ').append(c.getSQLOperator()).append(" ?");
        }
        return where.toString();
    }

    public void doBindVariables(PreparedStatement stmt, SelectionCriteria sc) throws SQLException {
        doBindVariables(1, stmt, sc);
    }

    /**
     * Binds the values of the criteria's conditions, in order, from the parameter at the index on.
     */
    public void doBindVariables(int index, PreparedStatement stmt, SelectionCriteria sc) throws SQLException {
        for (SelectionCriteria.Condition c : sc.getConditions())
            stmt.setObject(index++, c.getValue());
    }

    /**
     * The column of the delegate's table that holds the business class's property.
     */
    public String getDBColumnByProperty(String property) {
        return property;
    }

    /**
     * The next ID of the table, from its sequence <code>TABLE_SEQ</code>.
     */
    protected long getTableNextID(Connection con, String tableName) throws SQLException {
        try (PreparedStatement stmt = con.prepareStatement("select " + tableName + "_SEQ.nextval from dual");
             ResultSet rs = stmt.executeQuery()) {
            rs.next();
            return rs.getLong(1);
        }
    }

    /**
     * The placeholders of n bound values: <code>?, ?, ?</code>.
     */
    protected static String getParams(int n) {
        StringBuilder params = new StringBuilder();
        for (int i = 0; i < n; i++)
            params.append(i == 0 ? "?" : ", ?");
        return params.toString();
    }

    public ABSResourceBundle getResourceBundle() {
        return res;
    }

    /**
     * The delegate of a business class: the <code>PDFoo</code> bean of the server for <code>obvatia.bl.x.Foo</code>.
     */
    @SuppressWarnings("unchecked")
    public static <X extends PersistentObject> PersistenceDelegate<X> getDelegate(Class<?> businessClass) throws ServerArchipelException {
        String name = businessClass.getName().replaceFirst("^obvatia\\.bl\\.", "obvatia.dal.");
        int dot = name.lastIndexOf('.');
        name = name.substring(0, dot + 1) + "PD" + name.substring(dot + 1);
        try {
            return (PersistenceDelegate<X>) Main.getBean(Class.forName(name));
        } catch (ClassNotFoundException e) {
            throw new ServerArchipelException("No persistence delegate for " + businessClass.getName(), name);
        }
    }

    /**
     * Loads the own record of an object of any business class.
     */
    protected <X extends PersistentObject> void genericLoadInfo(X po) throws ServerArchipelException {
        PersistenceDelegate.<X>getDelegate(po.getClass()).loadInfo(po);
    }

    /**
     * Loads the children of a parent, of any business class.
     */
    protected <X extends PersistentObject> ArrayList<X> genericLoadAll(long parentID, Class<X> childClass) throws ServerArchipelException {
        return ((PDPOChild<X>) PersistenceDelegate.<X>getDelegate(childClass)).loadAll(parentID);
    }

    /**
     * The number a count query answers for the ID bound to its placeholder.
     */
    protected int count(String countQuery, long id) throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement(countQuery);
            stmt.setLong(1, id);
            rs = stmt.executeQuery();
            rs.next();
            return rs.getInt(1);
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return 0;
    }

    /**
     * The objects that the criteria select (all without a condition), each loaded with its details, in the order of
     * their IDs. A delegate with a list query of its own overrides it.
     */
    public ArrayList<T> getCollection(SelectionCriteria sc) throws ServerArchipelException {
        String where = getSQLWhere(sc);
        String sql = "select " + TABLENAME + "_ID from " + TABLENAME + (where == null ? "" : " where " + where) + " order by " + TABLENAME + "_ID";
        ArrayList<Long> ids = new ArrayList<>();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement(sql);
            if (where != null)
                doBindVariables(stmt, sc);
            rs = stmt.executeQuery();
            while (rs.next())
                ids.add(rs.getLong(1));
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
        ArrayList<T> list = new ArrayList<>();
        for (long id : ids)
            list.add(loadByID(id));
        return list;
    }

    /**
     * The object of the delegate's business class with the ID, loaded with its details.
     */
    @SuppressWarnings("unchecked")
    public T loadByID(long id) throws ServerArchipelException {
        T po;
        try {
            Class<T> businessClass = (Class<T>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
            po = businessClass.getConstructor(long.class).newInstance(id);
        } catch (ReflectiveOperationException e) {
            throw new ServerArchipelException("No business object of " + getClass().getName() + " can be made", e.toString());
        }
        load(po);
        return po;
    }
}

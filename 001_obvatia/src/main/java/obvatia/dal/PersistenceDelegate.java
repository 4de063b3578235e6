package obvatia.dal;

import obvatia.bl.Main;
import obvatia.bl.PersistentObject;
import obvatia.bl.session.AppServer;
import obvatia.bl.session.Session;
import obvatia.cache.CacheManager;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.exceptions.UniqueConstrainedException;
import obvatia.util.ABSResourceBundle;
import obvatia.util.SelectionCriteria;

import java.io.IOException;
import java.io.Reader;
import java.lang.reflect.ParameterizedType;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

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

    /** The columns of the delegate's table, as its select statements read them. */
    protected String TABLE_FIELDS;

    /**
     * The columns a list of the delegate's objects shows besides its fixed ones: each row holds the column's SQL
     * expression first.
     */
    protected Object[][] additionalColumnsByRowNum = new Object[0][];

    protected final PersistenceDelegateHelper persistenceDelegateHelper = new PersistenceDelegateHelper();

    private boolean logUniqueConstrainedException;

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
            actionsAfterCreatePO(po);
        } catch (Exception e) {
            throwIfUniqueConstrained(e);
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
        CacheManager.removeFromCache(po);
        PreparedStatement stmt = null;
        try {
            actionsBeforeStorePO(po);
            stmt = Transaction.getConnection().prepareStatement(STORE);
            store(stmt, po, AppServer.getCurrentSysUserID());
            po.setSystemUserID(AppServer.getCurrentSysUserID());
            actionsAfterStorePO(po);
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(stmt);
        }
    }

    public void remove(T po) throws ServerArchipelException {
        CacheManager.removeFromCache(po);
        remove(po.getID());
    }

    /**
     * Deletes the record with the ID.
     */
    public void remove(long id) throws ServerArchipelException {
        PreparedStatement stmt = null;
        try {
            actionsBeforeRemovePO(id);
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
        if (CacheManager.loadFromCache(po))
            return;
        PreparedStatement stmt = null;
        try {
            stmt = Transaction.getConnection().prepareStatement(LOAD);
            loadInfo(stmt, po);
            CacheManager.addToCache(po);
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
     * Work of the delegate after an object is inserted, such as saving its children; none by default.
     */
    protected void actionsAfterCreatePO(T po) throws ServerArchipelException {
    }

    /**
     * Work of the delegate before an object is updated; none by default.
     */
    protected void actionsBeforeStorePO(T po) throws ServerArchipelException {
    }

    /**
     * Work of the delegate after an object is updated, such as saving its children; none by default.
     */
    protected void actionsAfterStorePO(T po) throws ServerArchipelException {
    }

    /**
     * Work of the delegate before the record with the ID is deleted, such as letting go what refers to it; none by
     * default.
     */
    protected void actionsBeforeRemovePO(long id) throws ServerArchipelException {
    }

    /**
     * Loads the own record and the details of an object of any business class.
     */
    protected <X extends PersistentObject> void genericLoad(X po) throws ServerArchipelException {
        PersistenceDelegate.<X>getDelegate(po.getClass()).load(po);
    }

    /**
     * Loads the objects an object refers to, of any business classes, with their details when asked; the
     * references it has not are left.
     */
    protected void loadReferences(boolean withDetails, PersistentObject... references) throws ServerArchipelException {
        for (PersistentObject reference : references)
            if (reference != null) {
                if (withDetails)
                    genericLoad(reference);
                else
                    genericLoadInfo(reference);
            }
    }

    /**
     * Saves the children of a parent, of any business class, each as its db flag says.
     */
    protected <X extends PersistentObject> void genericStoreAll(long parentID, List<X> children) throws ServerArchipelException {
        if (children == null || children.isEmpty())
            return;
        ((PDPOChild<X>) PersistenceDelegate.<X>getDelegate(children.get(0).getClass())).storeAll(parentID, children);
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
     * Throws a broken unique key as a <code>UniqueConstrainedException</code>, unless the delegate only logs it.
     */
    protected void throwIfUniqueConstrained(Exception e) throws UniqueConstrainedException {
        if (!logUniqueConstrainedException && e instanceof SQLException
                && (((SQLException) e).getErrorCode() == ExceptionHandlerServer.DUP_VAL_ON_INDEX
                || ((SQLException) e).getErrorCode() == ExceptionHandlerServer.PRIMARY_KEY_VIOLATED))
            throw new UniqueConstrainedException(((SQLException) e).getErrorCode() + "", e.getMessage());
    }

    /** The session the current thread works in. */
    protected Session getSession() {
        return AppServer.getCurrentSession();
    }

    /** The system user the current thread works for. */
    protected long getSysUserID() {
        return AppServer.getCurrentSysUserID();
    }

    /**
     * Whether a broken unique key is only logged as any error, instead of being thrown as a
     * <code>UniqueConstrainedException</code> that the caller can tell apart.
     */
    protected boolean isLogUniqueConstrainedException() {
        return logUniqueConstrainedException;
    }

    protected void setLogUniqueConstrainedException(boolean logUniqueConstrainedException) {
        this.logUniqueConstrainedException = logUniqueConstrainedException;
    }

    /**
     * The join of a select to the descriptions of table <code>X</code> (<code>X_DESC</code>, keyed by
     * <code>X_ID</code>) in the language bound to its placeholder.
     */
    public static String getCFsDescription(String idColumn, String table) {
        String desc = table + "_DESC";
        return " left outer join " + desc + " on (" + desc + "." + table + "_ID = " + idColumn + " and " + desc
                + ".LANGUAGE_ID = ?) ";
    }

    /**
     * A select's column of the description of table <code>X</code> in the language bound to its placeholder.
     */
    public static String getCFsDescriptionSubSelect(String idColumn, String table) {
        return getCFsDescriptionSubSelect(idColumn, table, "?");
    }

    /**
     * A select's column of the description of table <code>X</code> in the language (its ID, or <code>?</code>).
     */
    public static String getCFsDescriptionSubSelect(String idColumn, String table, String languageID) {
        return " (select CFSD.DESCRIPTION from " + table + "_DESC CFSD where CFSD." + table + "_ID = " + idColumn
                + " and CFSD.LANGUAGE_ID = " + languageID + ") ";
    }

    /**
     * The text of a character stream (a CLOB column), or <code>null</code> for none.
     */
    public static String getStrFromReader(Reader reader) throws SQLException {
        if (reader == null)
            return null;
        StringBuilder text = new StringBuilder();
        char[] buffer = new char[4096];
        try (Reader in = reader) {
            for (int n; (n = in.read(buffer)) > 0; )
                text.append(buffer, 0, n);
        } catch (IOException e) {
            throw new SQLException("The text cannot be read: " + e.getMessage(), e);
        }
        return text.toString();
    }

    /**
     * Which of the list's columns the criteria ask to show (condition <code>visibleColumns</code>: the column
     * numbers, from 0, separated by commas; all when absent). The condition is taken out of the criteria.
     */
    protected boolean[] getVisibleColumns(SelectionCriteria sc, int columns) {
        return takeVisibleColumns(sc, "visibleColumns", columns);
    }

    /**
     * Which of the delegate's additional columns the criteria ask to show (condition
     * <code>visibleAdditionalColumns</code>), taken out of the criteria as <code>getVisibleColumns</code> does.
     */
    protected boolean[] getVisibleAdditionalColumns(SelectionCriteria sc) {
        return takeVisibleColumns(sc, "visibleAdditionalColumns", additionalColumnsByRowNum.length);
    }

    private static boolean[] takeVisibleColumns(SelectionCriteria sc, String field, int columns) {
        boolean[] visible = new boolean[columns];
        SelectionCriteria.ConditionObject co = sc == null ? null : sc.getConditionForField(field);
        if (co != null)
            sc.removeCondition(co);
        if (co == null || co.value == null || String.valueOf(co.value).trim().isEmpty()) {
            java.util.Arrays.fill(visible, true);
            return visible;
        }
        for (String column : String.valueOf(co.value).split(","))
            if (Integer.parseInt(column.trim()) < columns)
                visible[Integer.parseInt(column.trim())] = true;
        return visible;
    }

    /** Whether the criteria ask for the number of rows only. */
    protected boolean isCountSelect(SelectionCriteria sc) {
        return sc != null && sc.isCountSelect();
    }

    /**
     * Binds the first and last row that the criteria ask for to the last two placeholders of a statement made by
     * <code>PersistenceDelegateHelper.prepareDynamicSql</code>.
     */
    protected void doBindRowLoadVariables(PreparedStatement stmt, SelectionCriteria sc) throws SQLException {
        if (sc == null || sc.isCountSelect() || !sc.hasRowsToLoad())
            return;
        int last = stmt.getParameterMetaData().getParameterCount();
        stmt.setInt(last - 1, sc.getFirstRow());
        stmt.setInt(last, sc.getLastRow());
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

    /** Updates the object's own record, as {@link #store(PersistentObject)}. */
    public void storeInfo(T po) throws ServerArchipelException {
        store(po);
    }

    /** Inserts the object's own record, as {@link #create(PersistentObject)}. */
    public long createInfo(T po) throws ServerArchipelException {
        return create(po);
    }
}

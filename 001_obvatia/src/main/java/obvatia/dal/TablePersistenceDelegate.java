package obvatia.dal;

import obvatia.bl.Main;
import obvatia.bl.PersistentObject;
import obvatia.bl.PersistentObjectDesc;
import obvatia.bl.session.AppServer;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.lang.reflect.ParameterizedType;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;

import org.apache.commons.beanutils.PropertyUtils;

/**
 * The persistence delegate of a business class whose object is one row of its table: the key
 * <code>TABLE_ID</code> (from sequence <code>TABLE_SEQ</code>), a column for each property the delegate names, and
 * <code>SYSTEMUSER_ID</code> and <code>TIMESTAMP</code>. A property that is another persistent object is kept as
 * that object's ID, a boolean as Y or N.
 *
 * @param <T> the business class
 */
public abstract class TablePersistenceDelegate<T extends PersistentObject> extends PersistenceDelegate<T> {

    private final String[] columns;

    private final String[] properties;

    /**
     * @param columnsAndProperties pairs of a column of the table and the property of the object it holds
     */
    protected TablePersistenceDelegate(String table, String... columnsAndProperties) {
        TABLENAME = table;
        // An odd trailing element has no partner and is dropped by the integer division.
        columns = new String[columnsAndProperties.length / 2];
        properties = new String[columns.length];
        for (int i = 0; i < columns.length; i++) {
            columns[i] = columnsAndProperties[2 * i];
            properties[i] = columnsAndProperties[2 * i + 1];
        }
        String list = String.join(", ", columns);
        // There are columns.length + 3 placeholders: the ID, each column, then SYSTEMUSER_ID and
        // TIMESTAMP. With 2 columns that is 5.
        CREATE = " insert into " + table + " (" + table + "_ID, " + list + ", SYSTEMUSER_ID, TIMESTAMP) values ( " + getParams(columns.length + 3) + " )";
        // The columns take 1..n, SYSTEMUSER_ID n+1, TIMESTAMP n+2, and the ID n+3. store binds in
        // exactly this order.
        STORE = " update " + table + " set " + String.join(" = ?, ", columns) + " = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where " + table + "_ID = ? ";
        REMOVE = " delete from " + table + " where " + table + "_ID = ? ";
        // read depends on this column order: the ID is 1, the properties are 2..n+1, the user is
        // n+2, and the timestamp is n+3.
        LOAD = " select " + table + "_ID, " + list + ", SYSTEMUSER_ID, TIMESTAMP from " + table + " where " + table + "_ID = ? ";
    }

    @Override
    public long create(PreparedStatement stmt, T po, long sysUserID) throws Exception {
        // The ID is taken from the sequence before binding, so the object holds it even if the
        // insert then fails.
        po.setID(getTableNextID(Transaction.getConnection(), TABLENAME));
        return insert(stmt, po, sysUserID);
    }

    /** Inserts the object under the ID it has. */
    private long insert(PreparedStatement stmt, T po, long sysUserID) throws Exception {
        stmt.setLong(1, po.getID());
        // Starts at 2 because placeholder 1 is the ID.
        bind(stmt, 2, po, sysUserID);
        stmt.executeUpdate();
        return po.getID();
    }

    @Override
    public void store(PreparedStatement stmt, T po, long sysUserID) throws Exception {
        bind(stmt, 1, po, sysUserID);
        stmt.setLong(columns.length + 3, po.getID());
        // No row changed means the object's row is gone. This is reported as NO_DATA_FOUND rather
        // than passing silently.
        if (stmt.executeUpdate() == 0)
            throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
    }

    @Override
    public void loadInfo(PreparedStatement stmt, T po) throws Exception {
        ResultSet rs = null;
        try {
            stmt.setLong(1, po.getID());
            rs = stmt.executeQuery();
            if (!rs.next())
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
            read(rs, po);
        } finally {
            DbUtils.close(rs);
        }
    }

    /**
     * The objects of the rows the condition (on the table's columns, its placeholders bound to the values) selects,
     * in the order it ends with, if any.
     */
    protected ArrayList<T> loadWhere(String condition, Object... values) throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        ArrayList<T> objects = new ArrayList<>();
        try {
            // LOAD is cut at its last " where " and the condition is appended, so the columns keep
            // the order read expects.
            stmt = Transaction.getConnection().prepareStatement(LOAD.substring(0, LOAD.lastIndexOf(" where ")) + " where " + condition);
            for (int i = 0; i < values.length; i++)
                stmt.setObject(i + 1, values[i]);
            rs = stmt.executeQuery();
            while (rs.next()) {
                // Column 1 is the ID, which the object is built with before the other columns are
                // read into it.
                T po = newObject(rs.getLong(1), rs);
                read(rs, po);
                objects.add(po);
            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return objects;
    }

    /** The objects whose column has the value, by ID. */
    public ArrayList<T> loadBy(String column, Object value) throws ServerArchipelException {
        return loadWhere(column + " = ? order by " + TABLENAME + "_ID", value);
    }

    /** Runs the update, insert or delete with its placeholders bound to the values; the number of rows it changed. */
    protected int execute(String sql, Object... values) throws ServerArchipelException {
        return DTOQuery.update(sql, values);
    }

    /** The rows the query selects with its placeholders bound to the values, each as its columns' values. */
    protected ArrayList<Object[]> queryRows(String sql, Object... values) throws ServerArchipelException {
        return DTOQuery.rows(sql, values);
    }

    /** Inserts the object under the ID it has: its key is that of the object it belongs to. */
    protected long createWithID(T po) throws ServerArchipelException {
        PreparedStatement stmt = null;
        try {
            stmt = Transaction.getConnection().prepareStatement(CREATE);
            insert(stmt, po, AppServer.getCurrentSysUserID());
            po.setSystemUserID(AppServer.getCurrentSysUserID());
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(stmt);
        }
        return po.getID();
    }

    /** Saves the object under the ID it has: updates its record, inserts it when it has none. */
    public void save(T po) throws ServerArchipelException {
        // An existing ID is kept as given. No ID is drawn from the sequence on either path.
        if (queryRows("select 1 from " + TABLENAME + " where " + TABLENAME + "_ID = ?", po.getID()).isEmpty())
            createWithID(po);
        else
            store(po);
    }

    /** Loads the descriptions of the object, one a language, from table <code>TABLE_DESC</code>. */
    protected void loadDescriptions(PersistentObjectDesc po) throws ServerArchipelException {
        DescriptionObjectPDHelper helper = Main.getBean(DescriptionObjectPDHelper.class);
        // Must precede loadDescriptions; it points the helper at the table with the _DESC suffix.
        helper.initialize(TABLENAME + "_DESC");
        try {
            po.setAllDescriptions(helper.loadDescriptions(po.getID()));
        } catch (SQLException e) {
            ExceptionHandlerServer.handle(e);
        }
    }

    /** The column of the property the delegate names, the property itself (a column's name) else. */
    @Override
    public String getDBColumnByProperty(String property) {
        for (int i = 0; i < properties.length; i++)
            if (properties[i].equalsIgnoreCase(property))
                return columns[i];
        // A name the delegate does not list is passed through unchanged as the column.
        return property;
    }

    /** A new object of the business class with the ID, for the row of the result set. */
    @SuppressWarnings("unchecked")
    protected T newObject(long id, ResultSet rs) throws Exception {
        // T is read from the direct generic superclass. The concrete delegate must extend
        // TablePersistenceDelegate<Business> itself, and the business class needs a public
        // constructor taking a long.
        return ((Class<T>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0]).getConstructor(long.class).newInstance(id);
    }

    private void bind(PreparedStatement stmt, int i, T po, long sysUserID) throws Exception {
        for (String property : properties) {
            // A property without a getter is bound as NULL. Binding follows the properties' order,
            // the same order as the columns.
            Object value = PropertyUtils.isReadable(po, property) ? PropertyUtils.getProperty(po, property) : null;
            if (value == null)
                stmt.setNull(i++, Types.NULL);
            else if (value instanceof PersistentObject)
                stmt.setLong(i++, ((PersistentObject) value).getID());
            else if (value instanceof Boolean)
                stmt.setString(i++, (Boolean) value ? "Y" : "N");
            else
                stmt.setObject(i++, value);
        }
        stmt.setLong(i++, sysUserID);
        // The timestamp is the server's time at binding. In STORE, this i is the placeholder just
        // before the ID.
        stmt.setTimestamp(i, new Timestamp(System.currentTimeMillis()));
    }

    /** Reads a row of <code>LOAD</code>'s columns into the object. */
    private void read(ResultSet rs, T po) throws Exception {
        for (int i = 0; i < properties.length; i++) {
            Class<?> type = PropertyUtils.getPropertyType(po, properties[i]);
            // A property without a setter is skipped, but the column index still comes from i, so
            // later columns stay aligned.
            if (type == null || !PropertyUtils.isWriteable(po, properties[i]))
                continue;
            int column = i + 2;
            Object value;
            if (PersistentObject.class.isAssignableFrom(type)) {
                long id = rs.getLong(column);
                // A referenced object is rebuilt from its ID alone, through its constructor taking
                // a long. A null ID gives null.
                value = rs.wasNull() ? null : type.getConstructor(long.class).newInstance(id);
            } else if (type == Boolean.class) {
                String flag = rs.getString(column);
                // The Boolean wrapper keeps SQL NULL as null. A primitive boolean reads it as
                // false.
                value = flag == null ? null : Boolean.valueOf("Y".equals(flag));
            } else if (type == boolean.class)
                value = "Y".equals(rs.getString(column));
            else if (type == long.class)
                value = rs.getLong(column);
            else if (type == int.class)
                value = rs.getInt(column);
            else if (type == short.class)
                value = rs.getShort(column);
            else if (type == byte.class)
                value = rs.getByte(column);
            else if (type == double.class)
                value = rs.getDouble(column);
            else if (type == float.class)
                value = rs.getFloat(column);
            else
                value = rs.getObject(column, type);
            PropertyUtils.setProperty(po, properties[i], value);
        }
        // The two columns that follow the properties in LOAD.
        po.setSystemUserID(rs.getLong(properties.length + 2));
        po.setTimestamp(rs.getTimestamp(properties.length + 3));
    }
}

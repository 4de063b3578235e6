package obvatia.dal;

import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.beans.PropertyDescriptor;
import java.lang.reflect.Constructor;
import java.lang.reflect.RecordComponent;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;

import org.apache.commons.beanutils.PropertyUtils;

/**
 * Queries whose rows are read into the data transfer objects that devices receive, and the updates that go with
 * them, in the caller's transaction. A record takes the columns in the order of its components; another class
 * takes each column in the property of the column's name (case aside). A boolean is read from Y or N.
 */
public final class DTOQuery {

    private DTOQuery() {
    }

    /** The objects of the rows the query selects, its placeholders bound to the values. */
    public static <D> ArrayList<D> list(Class<D> type, String sql, Object... values) throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        ArrayList<D> objects = new ArrayList<>();
        try {
            stmt = prepare(sql, values);
            rs = stmt.executeQuery();
            while (rs.next())
                objects.add(type.isRecord() ? readRecord(type, rs) : readBean(type, rs));
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return objects;
    }

    /** The object of the first row the query selects, or <code>null</code> when it selects none. */
    public static <D> D first(Class<D> type, String sql, Object... values) throws ServerArchipelException {
        ArrayList<D> objects = list(type, sql, values);
        return objects.isEmpty() ? null : objects.get(0);
    }

    /**
     * The number in the first column of the first row the query selects; <code>none</code> when it selects no row
     * or the number is null.
     */
    public static long number(String sql, long none, Object... values) throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = prepare(sql, values);
            rs = stmt.executeQuery();
            if (rs.next()) {
                long number = rs.getLong(1);
                if (!rs.wasNull())
                    return number;
            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return none;
    }

    /** Runs the update, insert or delete; the number of rows it changed. */
    public static int update(String sql, Object... values) throws ServerArchipelException {
        PreparedStatement stmt = null;
        try {
            stmt = prepare(sql, values);
            return stmt.executeUpdate();
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(stmt);
        }
        return 0;
    }

    private static PreparedStatement prepare(String sql, Object... values) throws SQLException {
        PreparedStatement stmt = Transaction.getConnection().prepareStatement(sql);
        for (int i = 0; i < values.length; i++)
            stmt.setObject(i + 1, values[i]);
        return stmt;
    }

    private static <D> D readRecord(Class<D> type, ResultSet rs) throws Exception {
        RecordComponent[] components = type.getRecordComponents();
        Class<?>[] types = new Class<?>[components.length];
        Object[] args = new Object[components.length];
        for (int i = 0; i < components.length; i++) {
            types[i] = components[i].getType();
            args[i] = read(rs, i + 1, types[i]);
        }
        Constructor<D> constructor = type.getDeclaredConstructor(types);
        return constructor.newInstance(args);
    }

    private static <D> D readBean(Class<D> type, ResultSet rs) throws Exception {
        D object = type.getDeclaredConstructor().newInstance();
        ResultSetMetaData meta = rs.getMetaData();
        for (int i = 1; i <= meta.getColumnCount(); i++)
            for (PropertyDescriptor property : PropertyUtils.getPropertyDescriptors(type))
                if (property.getName().equalsIgnoreCase(meta.getColumnLabel(i)) && property.getWriteMethod() != null)
                    property.getWriteMethod().invoke(object, read(rs, i, property.getPropertyType()));
        return object;
    }

    private static Object read(ResultSet rs, int column, Class<?> type) throws SQLException {
        if (type == long.class)
            return rs.getLong(column);
        if (type == int.class)
            return rs.getInt(column);
        if (type == double.class)
            return rs.getDouble(column);
        if (type == boolean.class)
            return "Y".equals(rs.getString(column));
        if (type == String.class)
            return rs.getString(column);
        if (type == Date.class)
            return rs.getDate(column);
        if (type == Timestamp.class)
            return rs.getTimestamp(column);
        return rs.getObject(column, type);
    }
}

package obvatia.dal;

import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;

/**
 * Closes the result sets and statements of a query; runs a statement or query in the current transaction.
 */
public final class DbUtils {

    private DbUtils() {
    }

    /**
     * Closes each resource that is not <code>null</code>; a failure to close one is logged and the others are
     * still closed.
     */
    public static void close(AutoCloseable... resources) {
        for (AutoCloseable resource : resources) {
            if (resource == null)
                continue;
            try {
                resource.close();
            } catch (Exception e) {
                ExceptionHandlerServer.handleWithLogOnly(e, "Cannot close " + resource);
            }
        }
    }

    /**
     * Runs the insert, update or delete statement in the current transaction, its placeholders bound to the
     * values (a <code>null</code> to SQL NULL).
     *
     * @return the number of rows it changed
     */
    public static int execute(String sql, Object... values) throws ServerArchipelException {
        PreparedStatement stmt = null;
        try {
            stmt = prepare(sql, values);
            return stmt.executeUpdate();
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e, sql);
        } finally {
            close(stmt);
        }
        return 0;
    }

    /**
     * The rows the query selects in the current transaction, its placeholders bound to the values: each row the
     * values of its columns in order.
     */
    public static ArrayList<Object[]> query(String sql, Object... values) throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        ArrayList<Object[]> rows = new ArrayList<Object[]>();
        try {
            stmt = prepare(sql, values);
            rs = stmt.executeQuery();
            int columns = rs.getMetaData().getColumnCount();
            while (rs.next()) {
                Object[] row = new Object[columns];
                for (int i = 0; i < columns; i++)
                    row[i] = rs.getObject(i + 1);
                rows.add(row);
            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e, sql);
        } finally {
            close(rs, stmt);
        }
        return rows;
    }

    private static PreparedStatement prepare(String sql, Object... values) throws Exception {
        PreparedStatement stmt = Transaction.getConnection().prepareStatement(sql);
        for (int i = 0; i < values.length; i++)
            stmt.setObject(i + 1, values[i]);
        return stmt;
    }
}

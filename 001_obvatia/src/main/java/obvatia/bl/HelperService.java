package obvatia.bl;

import obvatia.dal.DbUtils;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ExhaustedResultSetException;
import obvatia.exceptions.ServerArchipelException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * Small look-ups in the database that the server's parts share.
 */
public class HelperService {

    /**
     * The ID (column <code>idColumn</code>) of the record of the table with the code (column
     * <code>codeColumn</code>); an <code>ExhaustedResultSetException</code> when there is none.
     */
    public static long getIDByCode(String table, String codeColumn, String idColumn, String code) throws ServerArchipelException {
        return found(table, codeColumn, code, lookup(table, codeColumn, idColumn, code));
    }

    /** The ID of the record of the table with the number as its code, as the one with a text code. */
    public static long getIDByCode(String table, String codeColumn, String idColumn, long code) throws ServerArchipelException {
        return found(table, codeColumn, code, lookup(table, codeColumn, idColumn, code));
    }

    /**
     * The ID (column <code>idColumn</code>) of the record of the table with the two values in the two columns; an
     * <code>ExhaustedResultSetException</code> when there is none.
     */
    public static long getIDByCode(String table, String idColumn, String column1, Object value1, String column2, Object value2) throws ServerArchipelException {
        return found(table, column1 + " and " + column2, value1 + ", " + value2,
                lookup(table, column1 + " = ? and " + column2, idColumn, new Object[] {value1, value2}));
    }

    /** The ID of the record of the table with the code, as <code>getIDByCode</code>; -1 when there is none. */
    public static long findIDByCode(String table, String codeColumn, String idColumn, String code) throws ServerArchipelException {
        return lookup(table, codeColumn, idColumn, code);
    }

    /** The ID of the record of the table with the number as its code; -1 when there is none. */
    public static long findIDByCode(String table, String codeColumn, String idColumn, long code) throws ServerArchipelException {
        return lookup(table, codeColumn, idColumn, code);
    }

    private static long found(String table, String column, Object code, long id) throws ExhaustedResultSetException {
        if (id == -1)
            throw new ExhaustedResultSetException("No " + table + " with " + column + " " + code);
        return id;
    }

    private static long lookup(String table, String codeColumn, String idColumn, Object code) throws ServerArchipelException {
        Object[] values = code instanceof Object[] ? (Object[]) code : new Object[] {code};
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement("select " + idColumn + " from " + table + " where " + codeColumn + " = ?");
            for (int i = 0; i < values.length; i++)
                stmt.setObject(i + 1, values[i]);
            rs = stmt.executeQuery();
            return rs.next() ? rs.getLong(1) : -1;
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return -1;
    }
}

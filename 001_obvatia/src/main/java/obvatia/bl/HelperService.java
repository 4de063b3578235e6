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
        return getIDByCode(table, codeColumn, idColumn, (Object) code);
    }

    /** The ID of the record of the table with the number as its code, as the one with a text code. */
    public static long getIDByCode(String table, String codeColumn, String idColumn, long code) throws ServerArchipelException {
        return getIDByCode(table, codeColumn, idColumn, (Object) code);
    }

    private static long getIDByCode(String table, String codeColumn, String idColumn, Object code) throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement("select " + idColumn + " from " + table + " where " + codeColumn + " = ?");
            stmt.setObject(1, code);
            rs = stmt.executeQuery();
            if (rs.next())
                return rs.getLong(1);
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
        throw new ExhaustedResultSetException("No " + table + " with " + codeColumn + " " + code);
    }
}

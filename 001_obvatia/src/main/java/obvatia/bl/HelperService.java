package obvatia.bl;

import obvatia.dal.DbUtils;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * Small look-ups in the database that the server's parts share.
 */
public class HelperService {

    /**
     * The ID (column <code>idColumn</code>) of the record of the table with the code (column
     * <code>codeColumn</code>), or -1 when there is none.
     */
    public static long getIDByCode(String table, String codeColumn, String idColumn, String code) throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement("select " + idColumn + " from " + table + " where " + codeColumn + " = ?");
            stmt.setString(1, code);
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

package obvatia.dal.contract;

import obvatia.dal.DTOQuery;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Timestamp;

/**
 * The import of the purchase orders of customers received by EDI into a table of their own: each received row
 * (status 0 when new) of a known customer number becomes a purchase order of that customer and is marked imported
 * (1); a row of an unknown customer number is marked failed (2) with the reason, and is left for a later run.
 */
abstract class EDIPurchaseOrderImport {

    private final String table;

    private final String poType;

    /**
     * @param table the table of the received rows: PONUMBER, CUSTOMERNUMBER, STARTDATE, ENDDATE, STATUS and
     *              ERRORMESSAGE
     * @param poType the type the purchase orders get: F fed strip, C contract
     */
    EDIPurchaseOrderImport(String table, String poType) {
        this.table = table;
        this.poType = poType;
    }

    /**
     * Imports the received rows that the condition (on the table, as <code>R</code>) selects, for the system user.
     *
     * @return the number of rows that failed
     */
    int importRows(String condition, long sysUserID, Object... values) throws ServerArchipelException {
        int errors = 0;
        Timestamp now = new Timestamp(System.currentTimeMillis());
        for (Object[] row : DTOQuery.rows("select R." + table + "_ID, R.PONUMBER, R.STARTDATE, R.ENDDATE, C.CUSTOMER_ID from " + table
                + " R left join CUSTOMER C on C.CUSTOMERNUMBER = R.CUSTOMERNUMBER where " + condition + " order by R." + table + "_ID", values)) {
            if (row[4] == null) {
                errors++;
                DTOQuery.update("update " + table + " set STATUS = 2, ERRORMESSAGE = 'Unknown customer number', SYSTEMUSER_ID = ?, TIMESTAMP = ? where "
                        + table + "_ID = ?", sysUserID, now, row[0]);
                continue;
            }
            DTOQuery.update("insert into CUSTOMERPURCHASEORDER (CUSTOMERPURCHASEORDER_ID, CUSTOMER_ID, PONUMBER, POTYPE, STARTDATE, ENDDATE, "
                    + "SYSTEMUSER_ID, TIMESTAMP) values (CUSTOMERPURCHASEORDER_SEQ.nextval, ?, ?, ?, ?, ?, ?, ?)", row[4], row[1], poType, row[2], row[3],
                    sysUserID, now);
            DTOQuery.update("update " + table + " set STATUS = 1, ERRORMESSAGE = null, SYSTEMUSER_ID = ?, TIMESTAMP = ? where " + table + "_ID = ?",
                    sysUserID, now, row[0]);
        }
        return errors;
    }
}

/*
 * Maps transaction types to table TRANSACTIONTYPE and lists the types used by the UHF readers of a
 * plant, each with its description in one language. The lookup runs its own JDBC statement on the
 * connection of the current Transaction, so it can join the description table and the reader
 * configuration tables.
 */
package obvatia.dal.scan;

import obvatia.bl.DescriptionObject;
import obvatia.bl.customer.Language;
import obvatia.bl.scan.TransactionType;
import obvatia.dal.DbUtils;
import obvatia.dal.TablePersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>TransactionType</code> persistent object class.
 */
@Repository
public final class PDTransactionType extends TablePersistenceDelegate<TransactionType> implements IPDTransactionType {

    public PDTransactionType() {
        super("TRANSACTIONTYPE",
                "FACTORYDESCRIPTION", "factoryDescription",
                "UHFMONITORSEQUENCE", "uhfMonitorSequence");
    }

    /**
     * A type qualifies when a reader configuration that uses it is assigned, through
     * WORKSTATIONUHFREADER, to a concentrator of the plant; the IN subquery lists a type once,
     * even when many readers use it.
     */
    public List<TransactionType> findTransactionTypesForUHFScans(long plantID, long languageID) throws ServerArchipelException {
        List<TransactionType> list = new ArrayList<>();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement(" select TT.TRANSACTIONTYPE_ID, TT.FACTORYDESCRIPTION, TT.UHFMONITORSEQUENCE, "
                    + " TT.SYSTEMUSER_ID, TT.TIMESTAMP, D.DESCRIPTION from TRANSACTIONTYPE TT "
                    + " left join TRANSACTIONTYPE_DESC D on D.TRANSACTIONTYPE_ID = TT.TRANSACTIONTYPE_ID and D.LANGUAGE_ID = ? "
                    + " where TT.TRANSACTIONTYPE_ID in (select RC.TRANSACTIONTYPE_ID from UHFREADERCONFIGURATION RC "
                    + " join WORKSTATIONUHFREADER WUR on WUR.UHFREADERCONFIGURATION_ID = RC.UHFREADERCONFIGURATION_ID "
                    + " join UHFCONCENTRATOR C on C.UHFCONCENTRATOR_ID = WUR.UHFCONCENTRATOR_ID where C.PLANT_ID = ?) ");
            // Parameters follow their order in the SQL: 1 is the language of the description join,
            // 2 is the plant of the subquery.
            stmt.setLong(1, languageID);
            stmt.setLong(2, plantID);
            rs = stmt.executeQuery();
            // One Language instance is shared by every description built below.
            Language language = new Language(languageID);
            while (rs.next()) {
                TransactionType tt = new TransactionType(rs.getLong(1));
                tt.setFactoryDescription(rs.getString(2));
                // Under JDBC a null UHFMONITORSEQUENCE reads as 0 here, and a null SYSTEMUSER_ID
                // reads as 0 on the next line.
                tt.setUhfMonitorSequence(rs.getInt(3));
                tt.setSystemUserID(rs.getLong(4));
                tt.setTimestamp(rs.getTimestamp(5));
                // Because of the left join, a type with no description in the language still gets
                // a description added, and its text is null.
                tt.addDescription(new DescriptionObject(' ', language, rs.getString(6)));
                list.add(tt);
            }
        } catch (Exception e) {
            // Any exception, SQL or not, goes to the handler; if the handler returns, the list
            // keeps the rows read before the failure.
            ExceptionHandlerServer.handle(e);
        } finally {
            // Only the result set and the statement are passed to close, in every case; the
            // connection comes from Transaction.
            DbUtils.close(rs, stmt);
        }
        return list;
    }
}

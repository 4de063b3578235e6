package obvatia.dal.scan;

import obvatia.bl.DescriptionObject;
import obvatia.bl.customer.Language;
import obvatia.bl.scan.TransactionType;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>TransactionType</code> persistent object class.
 */
@Repository
public final class PDTransactionType extends PersistenceDelegate<TransactionType> implements IPDTransactionType {

    public PDTransactionType() {
        TABLENAME = "TRANSACTIONTYPE";
        CREATE = " insert into TRANSACTIONTYPE (TRANSACTIONTYPE_ID, FACTORYDESCRIPTION, UHFMONITORSEQUENCE, SYSTEMUSER_ID, TIMESTAMP) values ( " + getParams(5) + " )";
        STORE = " update TRANSACTIONTYPE set FACTORYDESCRIPTION = ?, UHFMONITORSEQUENCE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where TRANSACTIONTYPE_ID = ? ";
        REMOVE = " delete from TRANSACTIONTYPE where TRANSACTIONTYPE_ID = ? ";
        LOAD = " select TRANSACTIONTYPE_ID, FACTORYDESCRIPTION, UHFMONITORSEQUENCE, SYSTEMUSER_ID, TIMESTAMP from TRANSACTIONTYPE where TRANSACTIONTYPE_ID = ? ";
    }

    @Override
    public long create(PreparedStatement stmt, TransactionType po, long sysUserID) throws Exception {
        po.setID(getTableNextID(Transaction.getConnection(), TABLENAME));
        stmt.setLong(1, po.getID());
        bind(stmt, 2, po, sysUserID);
        stmt.executeUpdate();
        return po.getID();
    }

    @Override
    public void store(PreparedStatement stmt, TransactionType po, long sysUserID) throws Exception {
        bind(stmt, 1, po, sysUserID);
        stmt.setLong(5, po.getID());
        if (stmt.executeUpdate() == 0)
            throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
    }

    private void bind(PreparedStatement stmt, int index, TransactionType po, long sysUserID) throws SQLException {
        stmt.setString(index, po.getFactoryDescription());
        stmt.setInt(index + 1, po.getUhfMonitorSequence());
        stmt.setLong(index + 2, sysUserID);
        stmt.setTimestamp(index + 3, new Timestamp(System.currentTimeMillis()));
    }

    @Override
    public void loadInfo(PreparedStatement stmt, TransactionType po) throws Exception {
        ResultSet rs = null;
        try {
            stmt.setLong(1, po.getID());
            rs = stmt.executeQuery();
            if (!rs.next())
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
            po.setFactoryDescription(rs.getString(2));
            po.setUhfMonitorSequence(rs.getInt(3));
            po.setSystemUserID(rs.getLong(4));
            po.setTimestamp(rs.getTimestamp(5));
        } finally {
            DbUtils.close(rs);
        }
    }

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
            stmt.setLong(1, languageID);
            stmt.setLong(2, plantID);
            rs = stmt.executeQuery();
            Language language = new Language(languageID);
            while (rs.next()) {
                TransactionType tt = new TransactionType(rs.getLong(1));
                tt.setFactoryDescription(rs.getString(2));
                tt.setUhfMonitorSequence(rs.getInt(3));
                tt.setSystemUserID(rs.getLong(4));
                tt.setTimestamp(rs.getTimestamp(5));
                tt.addDescription(new DescriptionObject(' ', language, rs.getString(6)));
                list.add(tt);
            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return list;
    }
}

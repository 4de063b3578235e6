package obvatia.dal.applicationaccess;

import obvatia.bl.applicationaccess.AbsLogProcessJob;
import obvatia.bl.applicationaccess.AbsLogProcessJobPart;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>AbsLogProcessJobPart</code> persistent object class.
 */
@Repository
public final class PDAbsLogProcessJobPart extends PersistenceDelegate<AbsLogProcessJobPart> {

    public PDAbsLogProcessJobPart() {
        TABLENAME = "ABSLOGPROCESSJOBPART";
        CREATE = " insert into ABSLOGPROCESSJOBPART (ABSLOGPROCESSJOBPART_ID, ABSLOGPROCESSJOB_ID, PROCESSNAME, SYSTEMUSER_ID, TIMESTAMP) values ( " + getParams(5) + " )";
        STORE = " update ABSLOGPROCESSJOBPART set ABSLOGPROCESSJOB_ID = ?, PROCESSNAME = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where ABSLOGPROCESSJOBPART_ID = ? ";
        REMOVE = " delete from ABSLOGPROCESSJOBPART where ABSLOGPROCESSJOBPART_ID = ? ";
        LOAD = " select ABSLOGPROCESSJOBPART_ID, ABSLOGPROCESSJOB_ID, PROCESSNAME, SYSTEMUSER_ID, TIMESTAMP from ABSLOGPROCESSJOBPART where ABSLOGPROCESSJOBPART_ID = ? ";
    }

    @Override
    public long create(PreparedStatement stmt, AbsLogProcessJobPart po, long sysUserID) throws Exception {
        po.setID(getTableNextID(Transaction.getConnection(), TABLENAME));
        stmt.setLong(1, po.getID());
        if (po.getAbsLogProcessJob() == null)
            stmt.setNull(2, Types.NUMERIC);
        else
            stmt.setLong(2, po.getAbsLogProcessJob().getID());
        stmt.setString(3, po.getProcessName());
        stmt.setLong(4, sysUserID);
        stmt.setTimestamp(5, new Timestamp(System.currentTimeMillis()));
        stmt.executeUpdate();
        return po.getID();
    }

    @Override
    public void store(PreparedStatement stmt, AbsLogProcessJobPart po, long sysUserID) throws Exception {
        if (po.getAbsLogProcessJob() == null)
            stmt.setNull(1, Types.NUMERIC);
        else
            stmt.setLong(1, po.getAbsLogProcessJob().getID());
        stmt.setString(2, po.getProcessName());
        stmt.setLong(3, sysUserID);
        stmt.setTimestamp(4, new Timestamp(System.currentTimeMillis()));
        stmt.setLong(5, po.getID());
        if (stmt.executeUpdate() == 0)
            throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
    }

    @Override
    public void loadInfo(PreparedStatement stmt, AbsLogProcessJobPart po) throws Exception {
        ResultSet rs = null;
        try {
            stmt.setLong(1, po.getID());
            rs = stmt.executeQuery();
            if (!rs.next())
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
            long absLogProcessJobID = rs.getLong(2);
            po.setAbsLogProcessJob(rs.wasNull() ? null : new AbsLogProcessJob(absLogProcessJobID));
            po.setProcessName(rs.getString(3));
            po.setSystemUserID(rs.getLong(4));
            po.setTimestamp(rs.getTimestamp(5));
        } finally {
            DbUtils.close(rs);
        }
    }
}

package obvatia.dal.scan;

import obvatia.bl.garment.Wearer;
import obvatia.bl.scan.UniqueItemNonPool;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>UniqueItemNonPool</code> persistent object class.
 */
@Repository
public final class PDUniqueItemNonPool extends PersistenceDelegate<UniqueItemNonPool> implements IPDUniqueItemNonPool {

    public PDUniqueItemNonPool() {
        TABLENAME = "UNIQUEITEM";
        CREATE = " insert into UNIQUEITEM (UNIQUEITEM_ID, WEARER_ID, SYSTEMUSER_ID, TIMESTAMP) values ( " + getParams(4) + " )";
        STORE = " update UNIQUEITEM set WEARER_ID = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where UNIQUEITEM_ID = ? ";
        REMOVE = " delete from UNIQUEITEM where UNIQUEITEM_ID = ? ";
        LOAD = " select UNIQUEITEM_ID, WEARER_ID, SYSTEMUSER_ID, TIMESTAMP from UNIQUEITEM where UNIQUEITEM_ID = ? ";
    }

    @Override
    public long create(PreparedStatement stmt, UniqueItemNonPool po, long sysUserID) throws Exception {
        po.setID(getTableNextID(Transaction.getConnection(), TABLENAME));
        stmt.setLong(1, po.getID());
        if (po.getWearer() == null)
            stmt.setNull(2, Types.NUMERIC);
        else
            stmt.setLong(2, po.getWearer().getID());
        stmt.setLong(3, sysUserID);
        stmt.setTimestamp(4, new Timestamp(System.currentTimeMillis()));
        stmt.executeUpdate();
        return po.getID();
    }

    @Override
    public void store(PreparedStatement stmt, UniqueItemNonPool po, long sysUserID) throws Exception {
        if (po.getWearer() == null)
            stmt.setNull(1, Types.NUMERIC);
        else
            stmt.setLong(1, po.getWearer().getID());
        stmt.setLong(2, sysUserID);
        stmt.setTimestamp(3, new Timestamp(System.currentTimeMillis()));
        stmt.setLong(4, po.getID());
        if (stmt.executeUpdate() == 0)
            throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
    }

    @Override
    public void loadInfo(PreparedStatement stmt, UniqueItemNonPool po) throws Exception {
        ResultSet rs = null;
        try {
            stmt.setLong(1, po.getID());
            rs = stmt.executeQuery();
            if (!rs.next())
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
            long wearerID = rs.getLong(2);
            po.setWearer(rs.wasNull() ? null : new Wearer(wearerID));
            po.setSystemUserID(rs.getLong(3));
            po.setTimestamp(rs.getTimestamp(4));
        } finally {
            DbUtils.close(rs);
        }
    }

    @Override
    public boolean existsUINPForWearer(long wearerID) throws ServerArchipelException {
        return count("select count(*) from UNIQUEITEM where WEARER_ID = ?", wearerID) > 0;
    }
}

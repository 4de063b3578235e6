package obvatia.dal.billing;

import obvatia.bl.billing.TurnoverGroup;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>TurnoverGroup</code> persistent object class.
 */
@Repository
public final class PDTurnoverGroup extends PersistenceDelegate<TurnoverGroup> {

    public PDTurnoverGroup() {
        TABLENAME = "TURNOVERGROUP";
        CREATE = " insert into TURNOVERGROUP (TURNOVERGROUP_ID, CODE, LEGACYCODE, SYSTEMUSER_ID, TIMESTAMP) values ( " + getParams(5) + " )";
        STORE = " update TURNOVERGROUP set CODE = ?, LEGACYCODE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where TURNOVERGROUP_ID = ? ";
        REMOVE = " delete from TURNOVERGROUP where TURNOVERGROUP_ID = ? ";
        LOAD = " select TURNOVERGROUP_ID, CODE, LEGACYCODE, SYSTEMUSER_ID, TIMESTAMP from TURNOVERGROUP where TURNOVERGROUP_ID = ? ";
    }

    @Override
    public long create(PreparedStatement stmt, TurnoverGroup po, long sysUserID) throws Exception {
        po.setID(getTableNextID(Transaction.getConnection(), TABLENAME));
        stmt.setLong(1, po.getID());
        stmt.setString(2, po.getCode());
        stmt.setString(3, po.getLegacyCode());
        stmt.setLong(4, sysUserID);
        stmt.setTimestamp(5, new Timestamp(System.currentTimeMillis()));
        stmt.executeUpdate();
        return po.getID();
    }

    @Override
    public void store(PreparedStatement stmt, TurnoverGroup po, long sysUserID) throws Exception {
        stmt.setString(1, po.getCode());
        stmt.setString(2, po.getLegacyCode());
        stmt.setLong(3, sysUserID);
        stmt.setTimestamp(4, new Timestamp(System.currentTimeMillis()));
        stmt.setLong(5, po.getID());
        if (stmt.executeUpdate() == 0)
            throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
    }

    @Override
    public void loadInfo(PreparedStatement stmt, TurnoverGroup po) throws Exception {
        ResultSet rs = null;
        try {
            stmt.setLong(1, po.getID());
            rs = stmt.executeQuery();
            if (!rs.next())
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
            po.setCode(rs.getString(2));
            po.setLegacyCode(rs.getString(3));
            po.setSystemUserID(rs.getLong(4));
            po.setTimestamp(rs.getTimestamp(5));
        } finally {
            DbUtils.close(rs);
        }
    }
}

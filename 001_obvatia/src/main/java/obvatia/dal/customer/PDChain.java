package obvatia.dal.customer;

import obvatia.bl.customer.Chain;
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
 * This class handles the persistence-related behaviour of the <code>Chain</code> persistent object class.
 */
@Repository
public final class PDChain extends PersistenceDelegate<Chain> implements IPDChain {

    public PDChain() {
        TABLENAME = "CHAIN";
        CREATE = " insert into CHAIN (CHAIN_ID, CODE, DESCRIPTION, SYSTEMUSER_ID, TIMESTAMP) values ( " + getParams(5) + " )";
        STORE = " update CHAIN set CODE = ?, DESCRIPTION = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where CHAIN_ID = ? ";
        REMOVE = " delete from CHAIN where CHAIN_ID = ? ";
        LOAD = " select CHAIN_ID, CODE, DESCRIPTION, SYSTEMUSER_ID, TIMESTAMP from CHAIN where CHAIN_ID = ? ";
    }

    @Override
    public long create(PreparedStatement stmt, Chain po, long sysUserID) throws Exception {
        po.setID(getTableNextID(Transaction.getConnection(), TABLENAME));
        stmt.setLong(1, po.getID());
        stmt.setString(2, po.getCode());
        stmt.setString(3, po.getDescription());
        stmt.setLong(4, sysUserID);
        stmt.setTimestamp(5, new Timestamp(System.currentTimeMillis()));
        stmt.executeUpdate();
        return po.getID();
    }

    @Override
    public void store(PreparedStatement stmt, Chain po, long sysUserID) throws Exception {
        stmt.setString(1, po.getCode());
        stmt.setString(2, po.getDescription());
        stmt.setLong(3, sysUserID);
        stmt.setTimestamp(4, new Timestamp(System.currentTimeMillis()));
        stmt.setLong(5, po.getID());
        if (stmt.executeUpdate() == 0)
            throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
    }

    @Override
    public void loadInfo(PreparedStatement stmt, Chain po) throws Exception {
        ResultSet rs = null;
        try {
            stmt.setLong(1, po.getID());
            rs = stmt.executeQuery();
            if (!rs.next())
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
            po.setCode(rs.getString(2));
            po.setDescription(rs.getString(3));
            po.setSystemUserID(rs.getLong(4));
            po.setTimestamp(rs.getTimestamp(5));
        } finally {
            DbUtils.close(rs);
        }
    }
}

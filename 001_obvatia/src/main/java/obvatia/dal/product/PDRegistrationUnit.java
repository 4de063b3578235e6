package obvatia.dal.product;

import obvatia.bl.product.RegistrationUnit;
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
 * This class handles the persistence-related behaviour of the <code>RegistrationUnit</code> persistent object class.
 */
@Repository
public final class PDRegistrationUnit extends PersistenceDelegate<RegistrationUnit> {

    public PDRegistrationUnit() {
        TABLENAME = "REGISTRATIONUNIT";
        CREATE = " insert into REGISTRATIONUNIT (REGISTRATIONUNIT_ID, CODE, SYSTEMUSER_ID, TIMESTAMP) values ( " + getParams(4) + " )";
        STORE = " update REGISTRATIONUNIT set CODE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where REGISTRATIONUNIT_ID = ? ";
        REMOVE = " delete from REGISTRATIONUNIT where REGISTRATIONUNIT_ID = ? ";
        LOAD = " select REGISTRATIONUNIT_ID, CODE, SYSTEMUSER_ID, TIMESTAMP from REGISTRATIONUNIT where REGISTRATIONUNIT_ID = ? ";
    }

    @Override
    public long create(PreparedStatement stmt, RegistrationUnit po, long sysUserID) throws Exception {
        po.setID(getTableNextID(Transaction.getConnection(), TABLENAME));
        stmt.setLong(1, po.getID());
        stmt.setString(2, po.getCode());
        stmt.setLong(3, sysUserID);
        stmt.setTimestamp(4, new Timestamp(System.currentTimeMillis()));
        stmt.executeUpdate();
        return po.getID();
    }

    @Override
    public void store(PreparedStatement stmt, RegistrationUnit po, long sysUserID) throws Exception {
        stmt.setString(1, po.getCode());
        stmt.setLong(2, sysUserID);
        stmt.setTimestamp(3, new Timestamp(System.currentTimeMillis()));
        stmt.setLong(4, po.getID());
        if (stmt.executeUpdate() == 0)
            throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
    }

    @Override
    public void loadInfo(PreparedStatement stmt, RegistrationUnit po) throws Exception {
        ResultSet rs = null;
        try {
            stmt.setLong(1, po.getID());
            rs = stmt.executeQuery();
            if (!rs.next())
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
            po.setCode(rs.getString(2));
            po.setSystemUserID(rs.getLong(3));
            po.setTimestamp(rs.getTimestamp(4));
        } finally {
            DbUtils.close(rs);
        }
    }
}

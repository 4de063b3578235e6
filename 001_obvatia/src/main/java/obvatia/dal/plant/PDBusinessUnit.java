package obvatia.dal.plant;

import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Plant;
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
 * This class handles the persistence-related behaviour of the <code>BusinessUnit</code> persistent object class.
 */
@Repository
public final class PDBusinessUnit extends PersistenceDelegate<BusinessUnit> implements IPDBusinessUnit {

    public PDBusinessUnit() {
        TABLENAME = "BUSINESSUNIT";
        CREATE = " insert into BUSINESSUNIT (BUSINESSUNIT_ID, CODE, DESCRIPTION, PLANT_ID, SYSTEMUSER_ID, TIMESTAMP) values ( " + getParams(6) + " )";
        STORE = " update BUSINESSUNIT set CODE = ?, DESCRIPTION = ?, PLANT_ID = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where BUSINESSUNIT_ID = ? ";
        REMOVE = " delete from BUSINESSUNIT where BUSINESSUNIT_ID = ? ";
        LOAD = " select BUSINESSUNIT_ID, CODE, DESCRIPTION, PLANT_ID, SYSTEMUSER_ID, TIMESTAMP from BUSINESSUNIT where BUSINESSUNIT_ID = ? ";
    }

    @Override
    public long create(PreparedStatement stmt, BusinessUnit po, long sysUserID) throws Exception {
        po.setID(getTableNextID(Transaction.getConnection(), TABLENAME));
        stmt.setLong(1, po.getID());
        stmt.setString(2, po.getCode());
        stmt.setString(3, po.getDescription());
        if (po.getPlant() == null)
            stmt.setNull(4, Types.NUMERIC);
        else
            stmt.setLong(4, po.getPlant().getID());
        stmt.setLong(5, sysUserID);
        stmt.setTimestamp(6, new Timestamp(System.currentTimeMillis()));
        stmt.executeUpdate();
        return po.getID();
    }

    @Override
    public void store(PreparedStatement stmt, BusinessUnit po, long sysUserID) throws Exception {
        stmt.setString(1, po.getCode());
        stmt.setString(2, po.getDescription());
        if (po.getPlant() == null)
            stmt.setNull(3, Types.NUMERIC);
        else
            stmt.setLong(3, po.getPlant().getID());
        stmt.setLong(4, sysUserID);
        stmt.setTimestamp(5, new Timestamp(System.currentTimeMillis()));
        stmt.setLong(6, po.getID());
        if (stmt.executeUpdate() == 0)
            throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
    }

    @Override
    public void loadInfo(PreparedStatement stmt, BusinessUnit po) throws Exception {
        ResultSet rs = null;
        try {
            stmt.setLong(1, po.getID());
            rs = stmt.executeQuery();
            if (!rs.next())
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
            po.setCode(rs.getString(2));
            po.setDescription(rs.getString(3));
            long plantID = rs.getLong(4);
            po.setPlant(rs.wasNull() ? null : new Plant(plantID));
            po.setSystemUserID(rs.getLong(5));
            po.setTimestamp(rs.getTimestamp(6));
        } finally {
            DbUtils.close(rs);
        }
    }
}

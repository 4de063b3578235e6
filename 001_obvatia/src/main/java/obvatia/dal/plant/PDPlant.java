package obvatia.dal.plant;

import obvatia.bl.customer.Country;
import obvatia.bl.customer.Language;
import obvatia.bl.plant.Plant;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.NoDataFoundException;
import obvatia.exceptions.ServerArchipelException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>Plant</code> persistent object class.
 */
@Repository
public final class PDPlant extends PersistenceDelegate<Plant> implements IPDPlant {

    public PDPlant() {
        TABLENAME = "PLANT";
        CREATE = " insert into PLANT (PLANT_ID, CODE, DESCRIPTION, COUNTRY_ID, LANGUAGE_ID, NAME, SYSTEMUSER_ID, TIMESTAMP) values ( " + getParams(8) + " )";
        STORE = " update PLANT set CODE = ?, DESCRIPTION = ?, COUNTRY_ID = ?, LANGUAGE_ID = ?, NAME = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where PLANT_ID = ? ";
        REMOVE = " delete from PLANT where PLANT_ID = ? ";
        LOAD = " select PLANT_ID, CODE, DESCRIPTION, COUNTRY_ID, LANGUAGE_ID, NAME, SYSTEMUSER_ID, TIMESTAMP from PLANT where PLANT_ID = ? ";
    }

    @Override
    public long create(PreparedStatement stmt, Plant po, long sysUserID) throws Exception {
        po.setID(getTableNextID(Transaction.getConnection(), TABLENAME));
        stmt.setLong(1, po.getID());
        stmt.setString(2, po.getCode());
        stmt.setString(3, po.getDescription());
        if (po.getCountry() == null)
            stmt.setNull(4, Types.NUMERIC);
        else
            stmt.setLong(4, po.getCountry().getID());
        if (po.getLanguage() == null)
            stmt.setNull(5, Types.NUMERIC);
        else
            stmt.setLong(5, po.getLanguage().getID());
        stmt.setString(6, po.getName());
        stmt.setLong(7, sysUserID);
        stmt.setTimestamp(8, new Timestamp(System.currentTimeMillis()));
        stmt.executeUpdate();
        return po.getID();
    }

    @Override
    public void store(PreparedStatement stmt, Plant po, long sysUserID) throws Exception {
        stmt.setString(1, po.getCode());
        stmt.setString(2, po.getDescription());
        if (po.getCountry() == null)
            stmt.setNull(3, Types.NUMERIC);
        else
            stmt.setLong(3, po.getCountry().getID());
        if (po.getLanguage() == null)
            stmt.setNull(4, Types.NUMERIC);
        else
            stmt.setLong(4, po.getLanguage().getID());
        stmt.setString(5, po.getName());
        stmt.setLong(6, sysUserID);
        stmt.setTimestamp(7, new Timestamp(System.currentTimeMillis()));
        stmt.setLong(8, po.getID());
        if (stmt.executeUpdate() == 0)
            throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
    }

    @Override
    public void loadInfo(PreparedStatement stmt, Plant po) throws Exception {
        ResultSet rs = null;
        try {
            stmt.setLong(1, po.getID());
            rs = stmt.executeQuery();
            if (!rs.next())
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
            po.setCode(rs.getString(2));
            po.setDescription(rs.getString(3));
            long countryID = rs.getLong(4);
            po.setCountry(rs.wasNull() ? null : new Country(countryID));
            long languageID = rs.getLong(5);
            po.setLanguage(rs.wasNull() ? null : new Language(languageID));
            po.setName(rs.getString(6));
            po.setSystemUserID(rs.getLong(7));
            po.setTimestamp(rs.getTimestamp(8));
        } finally {
            DbUtils.close(rs);
        }
    }

    public Plant getPlantByCode(String code) throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement(" select PLANT_ID from PLANT where CODE = ? ");
            stmt.setString(1, code);
            rs = stmt.executeQuery();
            if (rs.next())
                return new Plant(rs.getLong(1));
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
        throw new NoDataFoundException(getResourceBundle().getString("msgPlant_unknown") + " " + code, code);
    }
}

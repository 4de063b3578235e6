/*
 * Stores, loads and looks up system user profiles, each read with its business unit and that
 * unit's plant. One SELECT joins the three tables, and the private read method fills a profile
 * from any of its rows, so loadInfo, the login lookup, the plant lookup and the name search all
 * share the same column positions. create and store share bindValues for the columns after the ID.
 * The password column is written only by storePassword and read only as a condition of the login
 * query.
 */
package obvatia.dal.applicationaccess;

import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Plant;
import obvatia.dal.DTOQuery;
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

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>SysUserProfile</code> persistent object class.
 * A user's password stays in its record: it is only compared, on login.
 */
@Repository
public final class PDSysUserProfile extends PersistenceDelegate<SysUserProfile> implements IPDSysUserProfile {

    /**
     * Columns 1 to 9 are the positions read fills. The inner joins leave out any user whose
     * business unit or plant row is missing.
     */
    private static final String SELECT = " select U.SYSUSERPROFILE_ID, U.NAME, U.FULLNAME, U.SYSTEMUSER_ID, U.TIMESTAMP, U.BUSINESSUNIT_ID, B.CODE, B.PLANT_ID, P.CODE "
            + " from SYSUSERPROFILE U join BUSINESSUNIT B on B.BUSINESSUNIT_ID = U.BUSINESSUNIT_ID join PLANT P on P.PLANT_ID = B.PLANT_ID ";

    public PDSysUserProfile() {
        TABLENAME = "SYSUSERPROFILE";
        CREATE = " insert into SYSUSERPROFILE (SYSUSERPROFILE_ID, NAME, FULLNAME, BUSINESSUNIT_ID, SYSTEMUSER_ID, TIMESTAMP) values ( " + getParams(6) + " )";
        STORE = " update SYSUSERPROFILE set NAME = ?, FULLNAME = ?, BUSINESSUNIT_ID = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where SYSUSERPROFILE_ID = ? ";
        REMOVE = " delete from SYSUSERPROFILE where SYSUSERPROFILE_ID = ? ";
        // LOAD reuses SELECT, so loadInfo can hand its row to read.
        LOAD = SELECT + " where U.SYSUSERPROFILE_ID = ? ";
    }

    @Override
    public long create(PreparedStatement stmt, SysUserProfile po, long sysUserID) throws Exception {
        po.setID(getTableNextID(Transaction.getConnection(), TABLENAME));
        stmt.setLong(1, po.getID());
        bindValues(stmt, 2, po, sysUserID);
        stmt.executeUpdate();
        return po.getID();
    }

    @Override
    public void store(PreparedStatement stmt, SysUserProfile po, long sysUserID) throws Exception {
        bindValues(stmt, 1, po, sysUserID);
        stmt.setLong(6, po.getID());
        if (stmt.executeUpdate() == 0)
            throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
    }

    /**
     * Binds name, full name, business unit, system user and the current time from position i on.
     * From 2 this covers insert positions 2 to 6; from 1 it covers the update's five set columns,
     * with the ID at 6. The business unit must be set.
     */
    private void bindValues(PreparedStatement stmt, int i, SysUserProfile po, long sysUserID) throws SQLException {
        stmt.setString(i++, po.getName());
        stmt.setString(i++, po.getFullName());
        stmt.setLong(i++, po.getBusinessUnit().getID());
        stmt.setLong(i++, sysUserID);
        stmt.setTimestamp(i, new Timestamp(System.currentTimeMillis()));
    }

    @Override
    public void loadInfo(PreparedStatement stmt, SysUserProfile po) throws Exception {
        ResultSet rs = null;
        try {
            stmt.setLong(1, po.getID());
            rs = stmt.executeQuery();
            if (!rs.next())
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
            // The profile already holds its ID, so read fills only columns 2 to 9.
            read(rs, po);
        } finally {
            DbUtils.close(rs);
        }
    }

    /**
     * Returns null when no user has both the name and the password. When several rows match, the
     * first is taken. Any exception goes to ExceptionHandlerServer.handle.
     */
    public SysUserProfile getSysUserProfileForLogin(String name, String password) throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        SysUserProfile po = null;
        try {
            stmt = Transaction.getConnection().prepareStatement(SELECT + " where U.NAME = ? and U.PASSWORD = ? ");
            stmt.setString(1, name);
            stmt.setString(2, password);
            rs = stmt.executeQuery();
            // The profile is built from column 1 before read, because read skips the ID.
            if (rs.next()) {
                po = new SysUserProfile(rs.getLong(1));
                read(rs, po);
            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            // The statement is prepared here, so it is closed together with the result set, unlike
            // in loadInfo.
            DbUtils.close(rs, stmt);
        }
        return po;
    }

    public SysUserProfile getSysUserProfileOfPlant(long plantID) throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        SysUserProfile po = null;
        try {
            // The profile is the one named in the plant's own row. A plant that is unknown, or
            // whose SYSUSERPROFILE_ID is null, yields no row and so null.
            stmt = Transaction.getConnection().prepareStatement(SELECT + " where U.SYSUSERPROFILE_ID = (select SYSUSERPROFILE_ID from PLANT where PLANT_ID = ?) ");
            stmt.setLong(1, plantID);
            rs = stmt.executeQuery();
            if (rs.next()) {
                po = new SysUserProfile(rs.getLong(1));
                read(rs, po);
            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return po;
    }

    /**
     * Reads a row of <code>SELECT</code>: the user, its business unit and the business unit's plant.
     */
    private void read(ResultSet rs, SysUserProfile po) throws SQLException {
        po.setName(rs.getString(2));
        po.setFullName(rs.getString(3));
        po.setSystemUserID(rs.getLong(4));
        po.setTimestamp(rs.getTimestamp(5));
        BusinessUnit businessUnit = new BusinessUnit(rs.getLong(6));
        businessUnit.setCode(rs.getString(7));
        businessUnit.setPlant(new Plant(rs.getLong(8)));
        businessUnit.getPlant().setCode(rs.getString(9));
        po.setBusinessUnit(businessUnit);
    }

    @Override
    public ArrayList<SysUserProfile> getSysUserProfiles(String name) throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        ArrayList<SysUserProfile> users = new ArrayList<>();
        try {
            // With a null name, nvl compares each name with itself, so every user with a name is
            // returned. A given name returns only exact matches. No match gives an empty list.
            stmt = Transaction.getConnection().prepareStatement(SELECT + " where U.NAME = nvl(?, U.NAME) order by U.NAME ");
            stmt.setString(1, name);
            rs = stmt.executeQuery();
            while (rs.next()) {
                SysUserProfile po = new SysUserProfile(rs.getLong(1));
                read(rs, po);
                users.add(po);
            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return users;
    }

    @Override
    public void storePassword(long sysUserProfileID, String password) throws ServerArchipelException {
        // Only the PASSWORD column changes; the row's system user and timestamp are left as they
        // were.
        DTOQuery.update("update SYSUSERPROFILE set PASSWORD = ? where SYSUSERPROFILE_ID = ?", password, sysUserProfileID);
    }
}

/*
 * Maps MUAWearerProfile objects to rows of the MUAWEARERPROFILE table, keyed by WEARER_ID, on the
 * same pattern of SQL strings stored in inherited PersistenceDelegate fields. loadInfo and
 * createOrStore receive a prepared statement and bind or read values by position, so they depend
 * on the column order of those strings. The profile's ID is never generated here, so it must be
 * set before create. Failed lookups become null in loadWearerProfile, and duplicate-key errors on
 * insert or update can surface as UniqueConstrainedException.
 */
package obvatia.dal.garment;

import obvatia.bl.garment.MUAWearerProfile;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.NoDataFoundException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.exceptions.UniqueConstrainedException;
import obvatia.util.SelectionCriteria;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

@Repository
public final class PDMUAWearerProfile extends PersistenceDelegate<MUAWearerProfile> 
    implements IPDMUAWearerProfile
{

    public PDMUAWearerProfile()
    {
        CREATE = getSQLInsert();
        STORE = getSQLUpdate();
        REMOVE = getSQLDelete();
        LOAD = getSQLSelectOneRecord();
        LOCK_AND_GET_UPD_INFO = getLockAndGetUpdateInfo();
    }
    
    /**
     * Same flow as the other delegate's collection query: it appends criteria after "where 0 = 0",
     * binds only when a where clause exists, and may return null or a partial list if the handler
     * does not throw.
     */
    public ArrayList<MUAWearerProfile> getCollection(SelectionCriteria sc)
            throws ServerArchipelException
    {        
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
       
        ArrayList<MUAWearerProfile> al = null;
        try
        {
            
            String sqlStatement = getSQLSelectAll();
            String sqlWhere = getSQLWhere(sc);
            if (sqlWhere != null)
                sqlStatement = sqlStatement.concat(" AND " + sqlWhere);
            stmt = con.prepareStatement(sqlStatement);
            if (sqlWhere != null) 
                doBindVariables (stmt, sc);
            rs = stmt.executeQuery();
            al = new ArrayList<MUAWearerProfile>(rs.getFetchSize());
            while ( rs.next() )
            {
                // The ID is read from column 1 first, so the remaining fields are read in select
                // order from column 2 onward.
                int index = 1;
                MUAWearerProfile muaWearerProfile = new MUAWearerProfile(rs.getLong(index++));
                muaWearerProfile.setInactiveDate(rs.getDate(index++));
                muaWearerProfile.setPin(rs.getString(index++));
                muaWearerProfile.setStartLockTime(rs.getDate(index++));
                muaWearerProfile.setFailedLoginCount(rs.getInt(index++));
                muaWearerProfile.setWelcomeStatus(rs.getInt(index++));
                muaWearerProfile.setPhoneNumber(rs.getString(index++));
                muaWearerProfile.setSystemUserID(rs.getLong(index++));
                muaWearerProfile.setTimestamp(rs.getTimestamp(index++));
                al.add(muaWearerProfile);
            }    
            
        }
        catch (Exception e)
        {
            ExceptionHandlerServer.handle(e);
        }
        finally 
        {
            DbUtils.close(rs, stmt);
        }
        return al;    
    }
	
    /**
     * Returns null when the inherited loader reports NoDataFoundException; every other exception
     * goes on to the caller.
     */
    public MUAWearerProfile loadWearerProfile(long wearerId) throws ServerArchipelException
    {
    	MUAWearerProfile wearerProfile = new MUAWearerProfile(wearerId);
    	try
    	{
    		loadInfo(wearerProfile);
    	}
    	catch(Exception ex)
    	{
    		if(!(ex instanceof NoDataFoundException))
        	{
        		throw ex;
        	}
        	else
        	{
        		wearerProfile = null;
        	}
    	}
		return wearerProfile;
    }
      
    public void loadInfo(PreparedStatement stmt, MUAWearerProfile po) 
            throws SQLException
    {
        int index = 1;
        MUAWearerProfile muaWearerProfile = (MUAWearerProfile) po;
        ResultSet rs = null;

        try
        {
            // Binding parameter 1 moves index to 2, so the reads below start at INACTIVEDATE and
            // skip the WEARER_ID column.
            stmt.setLong(index++, muaWearerProfile.getID());
            rs = stmt.executeQuery();
            if (rs.next())
            {
                muaWearerProfile.setInactiveDate(rs.getDate(index++));
                muaWearerProfile.setPin(rs.getString(index++));
                muaWearerProfile.setStartLockTime(rs.getDate(index++));
                muaWearerProfile.setFailedLoginCount(rs.getInt(index++));
                muaWearerProfile.setWelcomeStatus(rs.getInt(index++));
                muaWearerProfile.setPhoneNumber(rs.getString(index++));
                muaWearerProfile.setSystemUserID(rs.getLong(index++));
                muaWearerProfile.setTimestamp(rs.getTimestamp(index++));
            }
            else
                throw new SQLException ("", "", ExceptionHandlerServer.NO_DATA_FOUND);
        }
        finally 
        {
            DbUtils.close(rs);
        }
    }

    public void loadDetails(MUAWearerProfile po) 
            throws ServerArchipelException
    {
        
    }

    /**
     * Parameter order must match the SQL: insert binds the ID at 1 and eight data columns at 2 to
     * 9, while update binds the data at 1 to 8 and the ID for the where clause at 9.
     */
    public long createOrStore(PreparedStatement stmt, MUAWearerProfile po, long sysUserID, boolean createOperation) 
            throws ServerArchipelException, SQLException
    {
        // The ID comes from the object itself, so for create the caller must already have set the
        // wearer ID it wants stored.
        long id = po.getID();
        int index = 1;
        MUAWearerProfile muaWearerProfile = (MUAWearerProfile)po;
        if (createOperation)
            stmt.setLong(index++, muaWearerProfile.getID());
        // Nullable columns are bound with setNull and an explicit SQL type, so the statement
        // receives a typed NULL rather than a null object.
        if (muaWearerProfile.getInactiveDate() != null)
            stmt.setDate(index++, muaWearerProfile.getInactiveDate());
        else
            stmt.setNull(index++, Types.DATE);
        if (muaWearerProfile.getPin() != null)
            stmt.setString(index++, muaWearerProfile.getPin());
        else
            stmt.setNull(index++, Types.VARCHAR);
        if (muaWearerProfile.getStartLockTime() != null)
            stmt.setDate(index++, muaWearerProfile.getStartLockTime());
        else
            stmt.setNull(index++, Types.DATE);
        // Failed-login count and welcome status are primitive ints and are always written, with 0
        // when unset.
        stmt.setInt(index++, muaWearerProfile.getFailedLoginCount());
        stmt.setInt(index++, muaWearerProfile.getWelcomeStatus());
        if (muaWearerProfile.getPhoneNumber() != null)
            stmt.setString(index++, muaWearerProfile.getPhoneNumber());
        else
            stmt.setNull(index++, Types.VARCHAR);
        stmt.setLong(index++, getSysUserID());
        // The timestamp is the application server's current time.
        stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
        if (!createOperation)
            stmt.setLong(index++, po.getID());
        int rows = 0;
        try
        {
            rows = stmt.executeUpdate();
        }
        catch (Exception ex)
        {
            // A duplicate-value or primary-key error becomes UniqueConstrainedException, carrying
            // the error code as text, but only when isLogUniqueConstrainedException is false; any
            // other error, or any error when that flag is true, goes to the handler.
            if ((!isLogUniqueConstrainedException())
                    && ((ex instanceof SQLException)
                        && (((SQLException) ex).getErrorCode() == ExceptionHandlerServer.DUP_VAL_ON_INDEX
                           || ((SQLException) ex).getErrorCode() == ExceptionHandlerServer.PRIMARY_KEY_VIOLATED)))
            {
                throw new UniqueConstrainedException (((SQLException) ex).getErrorCode() + "", ex.getMessage());
            }
            ExceptionHandlerServer.handle(ex);
        }
        // If the handler returns after a failed update, rows is still 0, so a store then ends in
        // NO_DATA_FOUND.
        if (!createOperation)
        {
            if (rows == 0)
                throw new SQLException ("", "", ExceptionHandlerServer.NO_DATA_FOUND);
        }
        return id;
    }

    public long create(PreparedStatement stmt, MUAWearerProfile po, long sysUserID) 
            throws ServerArchipelException, SQLException
    {
        return createOrStore(stmt, po, sysUserID, true);
    }

    public void store(PreparedStatement stmt, MUAWearerProfile po, long sysUserID) 
            throws ServerArchipelException, SQLException
    {
        createOrStore(stmt, po, sysUserID, false);
    }

    private static String getSQLSelectAll()    
    {
        return (" select WEARER_ID" 
            + ", INACTIVEDATE" 
            + ", PIN" 
            + ", STARTLOCKTIME" 
            + ", FAILEDLOGINCOUNT" 
            + ", WELCOMESTATUS" 
            + ", PHONENUMBER" 
            + ", SYSTEMUSER_ID" 
            + ", TIMESTAMP " 
            + " from MUAWEARERPROFILE " 
            + " where 0 = 0 ");
    }

    private static String getSQLSelectOneRecord()
    {
        return (" select WEARER_ID" 
            + ", INACTIVEDATE" 
            + ", PIN" 
            + ", STARTLOCKTIME" 
            + ", FAILEDLOGINCOUNT" 
            + ", WELCOMESTATUS" 
            + ", PHONENUMBER" 
            + ", SYSTEMUSER_ID" 
            + ", TIMESTAMP " 
            + " from MUAWEARERPROFILE " 
            + " where WEARER_ID = ? ");
    }

    private static String getSQLInsert()
    {
        return (" insert into MUAWEARERPROFILE " 
            + " (WEARER_ID" 
            + ", INACTIVEDATE" 
            + ", PIN" 
            + ", STARTLOCKTIME" 
            + ", FAILEDLOGINCOUNT" 
            + ", WELCOMESTATUS" 
            + ", PHONENUMBER" 
            + ", SYSTEMUSER_ID" 
            + ", TIMESTAMP " 
            + ")  values ( " + getParams(9) + " )");
    }

    private static String getSQLUpdate()
    {
        return (" update MUAWEARERPROFILE " 
            + " set  INACTIVEDATE = ?" 
            + ", PIN = ?" 
            + ", STARTLOCKTIME = ?" 
            + ", FAILEDLOGINCOUNT = ?" 
            + ", WELCOMESTATUS = ?" 
            + ", PHONENUMBER = ?" 
            + ", SYSTEMUSER_ID = ?" 
            + ", TIMESTAMP = ? " 
            + " where WEARER_ID = ? ");
    }

    private static String getSQLDelete()
    {
        return (" delete from MUAWEARERPROFILE"
            + " where WEARER_ID = ? ");
    }

    private static String getLockAndGetUpdateInfo()
    {
        // FOR UPDATE locks the profile row for the rest of the transaction while returning its
        // last user and timestamp.
        return " select SYSTEMUSER_ID, TIMESTAMP from MUAWEARERPROFILE where WEARER_ID = ? for update ";
    }

}

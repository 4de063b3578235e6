/*
 * Maps LockerSortGroup objects to and from rows of the LOCKERSORTGROUP table over JDBC. The
 * constructor stores insert, update, delete, single-row select and row-lock SQL in fields
 * inherited from PersistenceDelegate. loadInfo, create and store receive an already prepared
 * statement and bind or read values by position, so they depend on the column order of those
 * strings. The query methods take their connection from Transaction, build and run their own SQL,
 * pass any failure to ExceptionHandlerServer, and close the result set and statement in a finally
 * block. Two further queries give the next sort-group number for a customer and the group already
 * used by another locker of the same customer and bank.
 */
package obvatia.dal.garment;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.garment.LockerSortGroup;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

@Repository
public final class PDLockerSortGroup extends PersistenceDelegate<LockerSortGroup>
        implements IPDLockerSortGroup
{

    public PDLockerSortGroup()
    {
        // Each string is built once per instance, and the column order in these strings fixes the
        // bind and read positions used further down.
        CREATE = getSQLInsert();
        STORE = getSQLUpdate();
        REMOVE = getSQLDelete();
        LOAD = getSQLSelectOneRecord();
        LOCK_AND_GET_UPD_INFO = getLockAndGetUpdateInfo();
    }
    
    /**
     * Returns every group matching the criteria, or all rows when getSQLWhere yields null; if
     * ExceptionHandlerServer.handle returns instead of throwing, the list may still be null or
     * only partly filled.
     */
    public ArrayList getCollection(SelectionCriteria sc)
            throws ServerArchipelException
    {        
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
       
        ArrayList list = null;
        
        try
        {
            
            String sqlStatement = getSQLSelectAll();
            String sqlWhere = getSQLWhere(sc);
            if (sqlWhere != null)
                sqlStatement = sqlStatement.concat(" AND " + sqlWhere);
            stmt = con.prepareStatement(sqlStatement);
            // Variables are bound only when a where clause was added, because the base query has
            // no placeholders of its own.
            if (sqlWhere != null) 
                doBindVariables (stmt, sc);
            rs = stmt.executeQuery();
            // The fetch size only sets the starting capacity; the list grows as rows are added.
            list = new ArrayList(rs.getFetchSize());
            
            while ( rs.next() )
            {
                long id = rs.getLong(1);
                // Column 1 holds the ID read above, so index is pre-incremented, and the first
                // field read is column 2, CUSTOMER_ID.
                int index = 1;
                LockerSortGroup lockerSortGroup = new LockerSortGroup(id);
                // Only the customer ID is set here; no other customer data is loaded.
                lockerSortGroup.setCustomer(new obvatia.bl.customer.Customer(rs.getLong(++index)));
                lockerSortGroup.setLockerSortGroupNumber(rs.getInt(++index));
                lockerSortGroup.setDescription(rs.getString(++index));
                lockerSortGroup.setActive("Y".equals(rs.getString(++index)));
                lockerSortGroup.setSystemUserID(rs.getLong(++index));
                lockerSortGroup.setTimestamp(rs.getTimestamp(++index));
                list.add(lockerSortGroup);
    
            }    
            
            
             
        }
        catch (Exception e)
            {
                ExceptionHandlerServer.handle(e);
            }
            finally 
            {
                try 
                {
                    DbUtils.close(rs, stmt);
                } 
                catch (Exception e)
                {
                    ExceptionHandlerServer.handle(e);
                }
            }
         return list;    
    }    
    
    /**
     * Fills an object whose ID is already set from the single-row select, and signals a missing
     * row with an SQLException carrying the NO_DATA_FOUND code.
     */
    public void loadInfo(PreparedStatement stmt, LockerSortGroup po)
        throws Exception
    {
        int index = 1;
        LockerSortGroup lockerSortGroup = (LockerSortGroup) po;
        ResultSet rs = null;

        try
        {
            // The same index serves for binding and for reading: it binds parameter 1, then
            // becomes 2, so the reads start at column 2 and skip the ID column. For example,
            // CUSTOMER_ID comes from column 2 and TIMESTAMP from column 7.
            stmt.setLong(index++, lockerSortGroup.getID());
            rs = stmt.executeQuery();
            if (rs.next())
            {
                lockerSortGroup.setCustomer(new Customer(rs.getLong(index++)));
                lockerSortGroup.setLockerSortGroupNumber(rs.getInt(index++));
                lockerSortGroup.setDescription(rs.getString(index++));
                lockerSortGroup.setActive("Y".equals(rs.getString(index++)));
                lockerSortGroup.setSystemUserID(rs.getLong(index++));
                lockerSortGroup.setTimestamp(rs.getTimestamp(index++));
            }
            else
                throw new SQLException ("", "", ExceptionHandlerServer.NO_DATA_FOUND);
        }
        finally 
        {
            DbUtils.close(rs);
        }
    }

    /**
     * Parameter order must match the SQL: insert binds the new ID at 1 and the six data columns at
     * 2 to 7, while update binds the data columns at 1 to 6 and the ID for the where clause at 7.
     */
    public long createOrStore(PreparedStatement stmt, PersistentObject po, long sysUserID, boolean createOperation) 
           throws Exception
    {
        // On store, no new ID is drawn, so the method returns 0 in that case.
        long id = 0;
        int index = 1;
        LockerSortGroup lockerSortGroup = (LockerSortGroup)po;
        if (createOperation)
        {
            try
            {
            // Any failure to get the next table ID is replaced by an SQLException with a localised
            // message, which drops the original cause.
            id = getTableNextID(Transaction.getConnection(),"LOCKERSORTGROUP"); 
            }
            catch(Exception e)
            {
               throw new SQLException (getResourceBundle().getString("msgFail_to_get_nextID"));
            }
            // The new ID is written back to the object before binding, so the caller's object
            // carries the ID of the inserted row.
            lockerSortGroup.setID(id);
            stmt.setLong(index++, lockerSortGroup.getID());
        }
        // The group must have a customer, since its ID is read without a null check.
        stmt.setLong(index++, lockerSortGroup.getCustomer().getID());
        stmt.setInt(index++, lockerSortGroup.getLockerSortGroupNumber());
        stmt.setString(index++, lockerSortGroup.getDescription());
        stmt.setString(index++, lockerSortGroup.isActive()?"Y":"N");
        stmt.setLong(index++, sysUserID);
        // The timestamp is the application server's current time, not a value taken from the
        // database.
        stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
        if (!createOperation)
            stmt.setLong(index++, po.getID());
        int rows = stmt.executeUpdate();
        if (!createOperation)
        {
            // An update that matches no row is reported as NO_DATA_FOUND, in the same way as a
            // failed load.
            if (rows == 0)
                throw new SQLException ("", "", ExceptionHandlerServer.NO_DATA_FOUND);
        }
        return id;
    }

    public long create(PreparedStatement stmt, LockerSortGroup po, long sysUserID) 
            throws Exception
    {
        return createOrStore(stmt, po, sysUserID, true);
    }

    public void store(PreparedStatement stmt, LockerSortGroup po, long sysUserID) 
            throws Exception
    {
        createOrStore(stmt, po, sysUserID, false);
    }

    private static String getSQLSelectAll()    
    {
        return (" select LOCKERSORTGROUP_ID" 
            + ", CUSTOMER_ID" 
            + ", LOCKERSORTGROUPNUMBER" 
            + ", DESCRIPTION" 
            + ", ACTIVE" 
            + ", SYSTEMUSER_ID" 
            + ", TIMESTAMP " 
            + " from LOCKERSORTGROUP " 
            + " where 0=0");
    }

    private static String getSQLSelectOneRecord()
    {
        return (" select LOCKERSORTGROUP_ID" 
            + ", CUSTOMER_ID" 
            + ", LOCKERSORTGROUPNUMBER" 
            + ", DESCRIPTION" 
            + ", ACTIVE" 
            + ", SYSTEMUSER_ID" 
            + ", TIMESTAMP " 
            + " from LOCKERSORTGROUP " 
            + " where LOCKERSORTGROUP_ID = ? ");
    }

    private static String getSQLInsert()
    {
        return (" insert into LOCKERSORTGROUP " 
            + " (LOCKERSORTGROUP_ID" 
            + ", CUSTOMER_ID" 
            + ", LOCKERSORTGROUPNUMBER" 
            + ", DESCRIPTION" 
            + ", ACTIVE" 
            + ", SYSTEMUSER_ID" 
            + ", TIMESTAMP " 
            + ")  values ( " + getParams(7) + " )");
    }

    private static String getSQLUpdate()
    {
        return (" update LOCKERSORTGROUP " 
            + " set  CUSTOMER_ID = ?" 
            + ", LOCKERSORTGROUPNUMBER = ?" 
            + ", DESCRIPTION = ?" 
            + ", ACTIVE = ?" 
            + ", SYSTEMUSER_ID = ?" 
            + ", TIMESTAMP = ? " 
            + " where LOCKERSORTGROUP_ID = ? ");
    }

    private static String getSQLDelete()
    {
        return (" delete from LOCKERSORTGROUP"
            + " where LOCKERSORTGROUP_ID = ? ");
    }

    private static String getLockAndGetUpdateInfo()
    {
        // FOR UPDATE locks the selected row until the surrounding transaction ends, while
        // returning the last user and timestamp.
        return " select SYSTEMUSER_ID, TIMESTAMP from LOCKERSORTGROUP where LOCKERSORTGROUP_ID = ? for update ";
    }

    /**
     * Turns selection-criteria property keys into table-qualified column names; any key not listed
     * gives null.
     */
    public String getDBColumnByProperty(String property)
    {
        if ("CUSTOMER_ID".equals(property)) 
            return "LOCKERSORTGROUP.CUSTOMER_ID";
        else if ("LOCKER_SORT_GROUP_NUMBER".equals(property)) 
            return "LOCKERSORTGROUP.LOCKERSORTGROUPNUMBER";
        else if ("LOCKER_ACTIVE".equals(property)) 
            return "LOCKERSORTGROUP.ACTIVE";
        else 
            return null;
    }
    
    /**
     * MAX over no rows is SQL NULL, which getLong returns as 0, so a customer without groups gets
     * 1; a customer whose highest number is 4 gets 5.
     */
    public long getNextSortGroupNumberForCustomer(long customerID) throws ServerArchipelException
    {        
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
       
        
        try
        {
            
            String sqlStatement = "select max(LOCKERSORTGROUPNUMBER) from  LOCKERSORTGROUP where CUSTOMER_ID = ?";
            
            stmt = con.prepareStatement(sqlStatement);
            stmt.setLong(1, customerID);
            
            rs = stmt.executeQuery();
            if(rs.next())
            {
                long nextNumber = rs.getLong(1) + 1;
                return nextNumber;
            }
            
    
        }
        catch (Exception e)
            {
                ExceptionHandlerServer.handle(e);
            }
            finally 
            {
                try 
                {
                    DbUtils.close(rs, stmt);
                } 
                catch (Exception e)
                {
                    ExceptionHandlerServer.handle(e);
                }
            }
            
         // An aggregate query always returns one row, so -1 is reached only when an exception was
         // passed to the handler and the handler returned.
         return -1;   
    }    
    
    /**
     * Looks for another locker of the same customer and bank, excluding lockerID, and returns the
     * sort group attached to it, or null when there is none.
     */
    public LockerSortGroup getLockerSortGroupNumberForSameBank(long customerID
                                                            , long lockerID
                                                            , String bank) throws ServerArchipelException
    {        
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
       
        
        try
        {
            
        // The query has no ORDER BY, so when several lockers match, which row comes first is not
        // defined by the SQL.
        String sqlStatement = "select lsg.lockersortgroup_id,lsg.lockersortgroupnumber,lsg.description,lsg.active \n" +
                              "from locker l,lockersortgroup lsg \n" +
                              "where l.locker_id <> ?\n" +
                              "and l.customer_id = ?\n" +
                              "and l.bank = ?\n" + 
                              "and lsg.lockersortgroup_id = l.lockersortgroup_id";
        
            stmt = con.prepareStatement(sqlStatement);
            stmt.setLong(1, lockerID);
            stmt.setLong(2, customerID);
            stmt.setString(3, bank);
            
            rs = stmt.executeQuery();
            if(rs.next())
            {
                 // Only the ID, number, description and active flag are filled; customer, system
                 // user and timestamp stay unset on the returned object.
                 LockerSortGroup lockerSortGroup = new LockerSortGroup(rs.getLong(1));
                lockerSortGroup.setLockerSortGroupNumber(rs.getInt(2));
                lockerSortGroup.setDescription(rs.getString(3));
                lockerSortGroup.setActive("Y".equals(rs.getString(4)));
                
                return lockerSortGroup;
            }
            
    
        }
        catch (Exception e)
        {
            ExceptionHandlerServer.handle(e);
        }
        finally 
        {
            try 
            {
                DbUtils.close(rs, stmt);
            } 
            catch (Exception e)
            {
                ExceptionHandlerServer.handle(e);
            }
        }
            
         return null;   
    }    
    

}

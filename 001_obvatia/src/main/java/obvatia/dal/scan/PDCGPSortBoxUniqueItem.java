/*
 * Reads and writes the rows of table CGPSORTBOXUNIQUEITEM, each linking one sort box to one unique
 * item by the key pair CGPSORTBOX_ID and UNIQUEITEM_ID, over the connection taken from
 * Transaction. The constructor passes the insert, update and delete SQL to PDPOChild, and
 * createOrStore binds values into a statement prepared from one of them. Loads map result columns
 * by position onto CGPSortBoxUniqueItem objects whose sort box and item are new objects holding
 * only an ID. Each query method sends exceptions to ExceptionHandlerServer.handle and closes its
 * JDBC resources in finally.
 */
package obvatia.dal.scan;

import obvatia.bl.PersistentObject;
import obvatia.bl.scan.CGPSortBox;
import obvatia.bl.scan.CGPSortBoxUniqueItem;
import obvatia.bl.scan.UniqueItemNonPool;
import obvatia.dal.DbUtils;
import obvatia.dal.PDPOChild;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 *  Data access layer class
 */
@Repository
public final class PDCGPSortBoxUniqueItem extends PDPOChild<CGPSortBoxUniqueItem> implements IPDCGPSortBoxUniqueItem{

    /**
     * The SQL comes from static methods because the super call must come first. The inherited
     * LOCK_AND_GET_UPD_INFO field is set just after it.
     */
    public PDCGPSortBoxUniqueItem() {
        super(getSQLInsert(), getSQLUpdate(), getSQLDelete());
        LOCK_AND_GET_UPD_INFO = getLockAndGetUpdateInfo();

    }


    /**
     * Returns every row whose CGPSORTBOX_ID equals parentID, or an empty list if there are none.
     * If a failure occurs before the list is created and handle returns instead of throwing, the
     * result is null.
     */
    @Override
    public ArrayList<CGPSortBoxUniqueItem> loadAll(long parentID) throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        PreparedStatement stmtLoadAll = null;
        ResultSet rs = null;
        ArrayList<CGPSortBoxUniqueItem> al = null;
        try {
            String loadAll = getSQLSelectAll();
            stmtLoadAll = con.prepareStatement( loadAll );
            stmtLoadAll.setLong( 1, parentID );
            rs = stmtLoadAll.executeQuery();
            al = new ArrayList<CGPSortBoxUniqueItem>();
            while ( rs.next() )
            {
                CGPSortBoxUniqueItem cgpsortboxuniqueitem = new CGPSortBoxUniqueItem();
                int index = 1;

                // Columns are read in the order of getSQLSelectAll. wasNull is checked because
                // getLong returns 0 for SQL NULL, so a NULL key becomes a null reference instead
                // of an object with ID 0.
                long id1 = rs.getLong( index++ );
                if( rs.wasNull() )
                    cgpsortboxuniqueitem.setCgpSortBox(null);
                else
                    cgpsortboxuniqueitem.setCgpSortBox(new CGPSortBox(id1));

                long id2 = rs.getLong( index++ );
                if( rs.wasNull() )
                    cgpsortboxuniqueitem.setUniqueItem(null);
                else
                    cgpsortboxuniqueitem.setUniqueItem(new UniqueItemNonPool(id2));

                // SYSTEMUSER_ID gets no wasNull check, so a NULL there is stored as 0.
                cgpsortboxuniqueitem.setSystemUserID( rs.getLong( index++ ) );
                cgpsortboxuniqueitem.setTimestamp( rs.getTimestamp( index++ ) );
                al.add( cgpsortboxuniqueitem );
            }
        }
        catch ( Exception e )
        {
            ExceptionHandlerServer.handle( e );
        }
        finally
        {
            try
            {
                DbUtils.close(rs);
                if ( stmtLoadAll != null )
                    stmtLoadAll.close();
            }
            catch ( Exception e )
            {
                ExceptionHandlerServer.handle( e );
            }
        }
        return al;
    }

     @Override
    public void load( CGPSortBoxUniqueItem po ) throws ServerArchipelException
    {
        int index = 1;
        CGPSortBoxUniqueItem cgpsortboxuniqueitem = (CGPSortBoxUniqueItem) po;
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;

        try
        {
            String sqlStatement = getSQLSelectOneRecord();
             stmt = con.prepareStatement( sqlStatement );
            stmt.setLong( index++, cgpsortboxuniqueitem.getCgpSortBox().getID() );
            stmt.setLong( index++, cgpsortboxuniqueitem.getUniqueItem().getID() );
             rs = stmt.executeQuery();
            // A missing row becomes an SQLException carrying NO_DATA_FOUND, so the handler treats
            // it like a database error.
            if ( !rs.next() )
            {
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
            }
            // result columns are read from the first one
            index = 1;
            long id1 = rs.getLong( index++ );
            if( rs.wasNull() )
                cgpsortboxuniqueitem.setCgpSortBox(null);
            else
                cgpsortboxuniqueitem.setCgpSortBox(new CGPSortBox(id1));

            long id2 = rs.getLong( index++ );
            if( rs.wasNull() )
                cgpsortboxuniqueitem.setUniqueItem(null);
            else
                cgpsortboxuniqueitem.setUniqueItem(new UniqueItemNonPool(id2));

            cgpsortboxuniqueitem.setSystemUserID( rs.getLong( index++ ) );
            cgpsortboxuniqueitem.setTimestamp( rs.getTimestamp( index++ ) );
        }
        catch ( Exception e )
        {
            ExceptionHandlerServer.handle( e );
        }
        finally
        {
            DbUtils.close(rs, stmt);
        }
    }

    /**
     * Binds parameters in two orders. Create follows the insert column list: parentID, item ID,
     * user, timestamp. Store follows the update: user, timestamp, then sort box ID and item ID for
     * the where clause. On insert, the sort box key comes from parentID, not from the object. Both
     * cases return 0.
     */
    public long createOrStore(PreparedStatement stmt, long parentID, PersistentObject po, long sysUserID, boolean createOperation) throws SQLException
    {
        long id = 0;
        CGPSortBoxUniqueItem cgpsortboxuniqueitem = (CGPSortBoxUniqueItem) po;
        int index = 1;
        if ( createOperation )
        {
            stmt.setLong( index++, parentID );
            stmt.setLong( index++, cgpsortboxuniqueitem.getUniqueItem().getID() );
        }
        stmt.setLong( index++, sysUserID );

        // The stored timestamp is the server clock at bind time. Any timestamp already on the
        // object is ignored.
        stmt.setTimestamp( index++, new java.sql.Timestamp( System.currentTimeMillis()) );

        if ( !createOperation )
        {
            stmt.setLong( index++, cgpsortboxuniqueitem.getCgpSortBox().getID() );
            stmt.setLong( index++, cgpsortboxuniqueitem.getUniqueItem().getID() );
        }

        int rows = stmt.executeUpdate();
        // An update that touches no row means the key pair does not exist and is reported as
        // NO_DATA_FOUND. An insert has no row check.
        if ( !createOperation && rows == 0 )
        {
            throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
        }

        return id;
    }

    @Override
            public long create(PreparedStatement stmt, long parentID, CGPSortBoxUniqueItem po, long sysUserID)
            throws SQLException
    {
        return createOrStore(stmt, parentID, po, sysUserID, true);
    }

    @Override
            public void store(PreparedStatement stmt, long parentID, CGPSortBoxUniqueItem po, long sysUserID) throws SQLException
    {
        createOrStore(stmt, parentID, po, sysUserID, false);
    }

    /**
     * The parent of a link row is its sort box, so its ID is the parent ID used by PDPOChild.
     */
    @Override
    public long getParentID( PersistentObject po )
    {
        CGPSortBoxUniqueItem cgpsortboxuniqueitem = (CGPSortBoxUniqueItem) po;
        return cgpsortboxuniqueitem.getCgpSortBox().getID();
    }

    @Override
    public String getErrorMessage( PersistentObject po )
    {
        // The object's toString text serves as the error message.
        CGPSortBoxUniqueItem cgpsortboxuniqueitem = (CGPSortBoxUniqueItem) po;
        return cgpsortboxuniqueitem.toString();
    }

    private static String getSQLSelectAll()
    {
        return
                " select CGPSORTBOX_ID, UNIQUEITEM_ID, SYSTEMUSER_ID, TIMESTAMP " +

                        " from CGPSORTBOXUNIQUEITEM " +

                        " where CGPSORTBOX_ID = ?";
    }

    private static String getSQLSelectOneRecord()
    {
        return
                " select CGPSORTBOX_ID, UNIQUEITEM_ID, SYSTEMUSER_ID, TIMESTAMP " +

                        " from CGPSORTBOXUNIQUEITEM " +

                        " where CGPSORTBOX_ID = ? and UNIQUEITEM_ID = ?";
    }

    private static String getSQLInsert()
    {
        return
                " insert into CGPSORTBOXUNIQUEITEM " +

                        " (CGPSORTBOX_ID, UNIQUEITEM_ID, SYSTEMUSER_ID, TIMESTAMP ) " +

                        " values ( " + getParams( 4 ) + " )";
    }

    private static String getSQLUpdate()
    {
        return
                " update CGPSORTBOXUNIQUEITEM " +

                        " set " +

                        " SYSTEMUSER_ID = ?, TIMESTAMP = ? " +

                        " where CGPSORTBOX_ID = ? and UNIQUEITEM_ID = ?";
    }

    private static String getSQLDelete()
    {
        return
                " delete from CGPSORTBOXUNIQUEITEM" +

                        " where CGPSORTBOX_ID = ? and UNIQUEITEM_ID = ?";
    }

    /**
     * The where clause has only CGPSORTBOX_ID, so this row lock covers every item row of the sort
     * box, not just one pair.
     */
    private static String getLockAndGetUpdateInfo()
    {
        return
                " select SYSTEMUSER_ID, TIMESTAMP" +

                        " from CGPSORTBOXUNIQUEITEM" +

                        " where CGPSORTBOX_ID = ? for update ";
    }

    /**
     * Counts rows for a sort box. A uniqueItemID of 0 or less drops the item filter and counts the
     * whole box. Binding repeats the same test so the placeholders match. For example, (7, 0)
     * binds one value and counts all of box 7, while (7, 12) binds two and yields 0 or 1.
     */
    @Override
    public int getCGPSortBoxUniqueItemForUIAndSortBox(long sortBoxID, long uniqueItemID) throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try
        {
            String sqlStatement =
                    "SELECT COUNT(*)\n" +
                            "  FROM CGPSORTBOXUNIQUEITEM CGPSBUI\n" +
                            " WHERE CGPSBUI.CGPSORTBOX_ID = ?\n";
            if ( uniqueItemID > 0 )
            {
                sqlStatement += "   AND CGPSBUI.UNIQUEITEM_ID = ?  ";
            }
            stmt = con.prepareStatement( sqlStatement );
            int idx = 1;
            stmt.setLong( idx++, sortBoxID );
            if ( uniqueItemID > 0 )
            {
                stmt.setLong( idx++, uniqueItemID );
            }
            rs = stmt.executeQuery();
            if ( !rs.next() )
            {
                return -1;
            }

            return rs.getInt( 1 );
        }
        catch ( Exception e )
        {
            ExceptionHandlerServer.handle( e );
        }
        finally
        {
            DbUtils.close(rs, stmt);
        }

        return -1;
    }

    /**
     * Returns a raw list of the box's item IDs as autoboxed Long values. It is empty when the box
     * has no rows. After a handled exception it holds only the IDs read before the failure.
     */
    @Override
    public ArrayList getCGPSortBoxUniqueItemForSortBox(long sortBoxID) throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        ArrayList cgpSortBoxUniqueItems = new ArrayList();
        try
        {
            String sqlStatement =
                    "SELECT CGPSBUI.UNIQUEITEM_ID \n" +
                            "  FROM CGPSORTBOXUNIQUEITEM CGPSBUI\n" +
                            " WHERE CGPSBUI.CGPSORTBOX_ID = ? ";
            stmt = con.prepareStatement( sqlStatement );
            int idx = 1;
            stmt.setLong( idx++, sortBoxID );
            rs = stmt.executeQuery();
            while ( rs.next() ) {
                long uniqueItemID = rs.getLong(1);
                cgpSortBoxUniqueItems.add(uniqueItemID);

            }
            return cgpSortBoxUniqueItems ;

        }
        catch ( Exception e )
        {
            ExceptionHandlerServer.handle( e );
        }
        finally
        {
            DbUtils.close(rs, stmt);
        }

        return cgpSortBoxUniqueItems;
    }

    /**
     * Deletes one link using the same SQL the constructor gives PDPOChild. If no row matched, it
     * reports NO_DATA_FOUND through the handler instead of succeeding silently.
     */
    @Override
    public void removeCGPSortBoxUniqueItem(long sortBoxID, long uniqueItemID) throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        try
        {

            stmt = con.prepareStatement(getSQLDelete());
            int idx = 1;
            stmt.setLong( idx++, sortBoxID );
            stmt.setLong( idx++, uniqueItemID );
            int rows = stmt.executeUpdate();
            if ( rows == 0 )
            {
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
            }
        }
        catch ( Exception e )
        {
            ExceptionHandlerServer.handle( e );
        }
        finally
        {
            // Only the statement is closed. The connection belongs to Transaction.
            DbUtils.close(stmt);
        }

    }
}

/*
 * Stores the delivery schemes an active stock location is kept for, as rows of
 * ACTIVESTOCKLOCATIONDELSCHEME keyed by location and scheme, each stamped with the system user and
 * time of its last write. The insert, update and delete SQL go to PDPOChild from the constructor,
 * and create, store and remove bind the markers of the statement they receive in the order those
 * strings use. Both loadAll and load read through the private select, and getParentID gives the
 * location ID that serves as the parent key.
 */
package obvatia.dal.scan;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.DeliveryScheme;
import obvatia.bl.scan.ActiveStockLocation;
import obvatia.bl.scan.ActiveStockLocationDelScheme;
import obvatia.dal.DbUtils;
import obvatia.dal.PDPOChild;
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
 * This class handles the persistence-related behaviour of the <code>ActiveStockLocationDelScheme</code> persistent object
 * class: a delivery scheme an active stock location is kept for, keyed by the location and the delivery scheme.
 */
@Repository
public final class PDActiveStockLocationDelScheme extends PDPOChild<ActiveStockLocationDelScheme> {

    /**
     * Selects every scheme of one location; the location ID is its only marker.
     */
    private static final String SELECT = " select ACTIVESTOCKLOCATION_ID, DELIVERYSCHEME_ID, SYSTEMUSER_ID, TIMESTAMP from ACTIVESTOCKLOCATIONDELSCHEME where ACTIVESTOCKLOCATION_ID = ? ";

    public PDActiveStockLocationDelScheme() {
        super(" insert into ACTIVESTOCKLOCATIONDELSCHEME (ACTIVESTOCKLOCATION_ID, DELIVERYSCHEME_ID, SYSTEMUSER_ID, TIMESTAMP) values ( " + getParams(4) + " )",
                " update ACTIVESTOCKLOCATIONDELSCHEME set SYSTEMUSER_ID = ?, TIMESTAMP = ? where ACTIVESTOCKLOCATION_ID = ? and DELIVERYSCHEME_ID = ? ",
                " delete from ACTIVESTOCKLOCATIONDELSCHEME where ACTIVESTOCKLOCATION_ID = ? and DELIVERYSCHEME_ID = ? ");
        // LOAD, run by load, appends a marker for the delivery scheme, so at most the one row of
        // that key is read.
        LOAD = SELECT + " and DELIVERYSCHEME_ID = ? ";
    }

    @Override
    public ArrayList<ActiveStockLocationDelScheme> loadAll(long parentID) throws ServerArchipelException {
        // Passing -1 as scheme ID makes select bind the location alone, matching SELECT's single
        // marker.
        return select(SELECT, parentID, -1);
    }

    @Override
    public void load(ActiveStockLocationDelScheme po) throws ServerArchipelException {
        // The location and scheme set on po pick the row, and only its user and timestamp are
        // copied back; when no row matches, ExceptionHandlerServer gets a NO_DATA_FOUND error.
        ArrayList<ActiveStockLocationDelScheme> found = select(LOAD, getParentID(po), po.getDeliveryScheme().getID());
        if (found.isEmpty())
            ExceptionHandlerServer.handle(new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND));
        po.setSystemUserID(found.get(0).getSystemUserID());
        po.setTimestamp(found.get(0).getTimestamp());
    }

    private ArrayList<ActiveStockLocationDelScheme> select(String sql, long parentID, long deliverySchemeID) throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        ArrayList<ActiveStockLocationDelScheme> al = new ArrayList<>();
        try {
            stmt = Transaction.getConnection().prepareStatement(sql);
            stmt.setLong(1, parentID);
            // A scheme ID of 0 or more is bound as the second marker, so one helper serves both
            // SELECT and LOAD.
            if (deliverySchemeID >= 0)
                stmt.setLong(2, deliverySchemeID);
            rs = stmt.executeQuery();
            while (rs.next()) {
                // Each row becomes a new object whose location and scheme are references holding
                // only their IDs.
                ActiveStockLocationDelScheme po = new ActiveStockLocationDelScheme();
                po.setActiveStockLocation(new ActiveStockLocation(rs.getLong(1)));
                po.setDeliveryScheme(new DeliveryScheme(rs.getLong(2)));
                po.setSystemUserID(rs.getLong(3));
                po.setTimestamp(rs.getTimestamp(4));
                al.add(po);
            }
        } catch (Exception e) {
            // Errors from preparing, executing or reading go to ExceptionHandlerServer; finally
            // closes the result set and statement whether or not one occurred.
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return al;
    }

    @Override
    public long create(PreparedStatement stmt, long parentID, ActiveStockLocationDelScheme po, long sysUserID) throws Exception {
        stmt.setLong(1, parentID);
        stmt.setLong(2, po.getDeliveryScheme().getID());
        stmt.setLong(3, sysUserID);
        // The write time is read from the server clock here, so any timestamp on po is ignored.
        stmt.setTimestamp(4, new Timestamp(System.currentTimeMillis()));
        stmt.executeUpdate();
        // Location and scheme are the whole key and nothing is generated, so 0 is returned.
        return 0;
    }

    @Override
    public void store(PreparedStatement stmt, long parentID, ActiveStockLocationDelScheme po, long sysUserID) throws Exception {
        // The set clause's user and time are bound first, then the where clause's location and
        // scheme, as the update text orders them.
        stmt.setLong(1, sysUserID);
        stmt.setTimestamp(2, new Timestamp(System.currentTimeMillis()));
        stmt.setLong(3, parentID);
        stmt.setLong(4, po.getDeliveryScheme().getID());
        // Zero updated rows means the location has no such scheme, reported as NO_DATA_FOUND.
        if (stmt.executeUpdate() == 0)
            throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
    }

    @Override
    protected void remove(PreparedStatement stmt, long parentID, ActiveStockLocationDelScheme po) throws SQLException {
        stmt.setLong(1, parentID);
        stmt.setLong(2, po.getDeliveryScheme().getID());
        // A delete that removes nothing is likewise reported as NO_DATA_FOUND.
        if (stmt.executeUpdate() == 0)
            throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
    }

    @Override
    protected long getParentID(PersistentObject po) {
        return ((ActiveStockLocationDelScheme) po).getActiveStockLocation().getID();
    }

    @Override
    protected String getErrorMessage(PersistentObject po) {
        // The message carries the key; location 7 with scheme 2 gives ActiveStockLocationDelScheme
        // 7/2.
        return "ActiveStockLocationDelScheme " + getParentID(po) + "/" + ((ActiveStockLocationDelScheme) po).getDeliveryScheme().getID();
    }
}

/*
 * Stores the days an active stock location is kept for, as rows of ACTIVESTOCKLOCATIONDAY keyed by
 * location and day, each stamped with the system user and time of its last write. The constructor
 * passes the insert, update and delete SQL to PDPOChild. create, store and remove bind the markers
 * of a statement they are handed, in the column order of those strings. loadAll and load both read
 * through the private select, and getParentID gives the location ID used as the parent key.
 */
package obvatia.dal.scan;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Day;
import obvatia.bl.scan.ActiveStockLocation;
import obvatia.bl.scan.ActiveStockLocationDay;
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
 * This class handles the persistence-related behaviour of the <code>ActiveStockLocationDay</code> persistent object
 * class: a day an active stock location is kept for, keyed by the location and the day.
 */
@Repository
public final class PDActiveStockLocationDay extends PDPOChild<ActiveStockLocationDay> {

    /**
     * Selects every day of one location; its single marker is the location ID.
     */
    private static final String SELECT = " select ACTIVESTOCKLOCATION_ID, DAY_ID, SYSTEMUSER_ID, TIMESTAMP from ACTIVESTOCKLOCATIONDAY where ACTIVESTOCKLOCATION_ID = ? ";

    public PDActiveStockLocationDay() {
        super(" insert into ACTIVESTOCKLOCATIONDAY (ACTIVESTOCKLOCATION_ID, DAY_ID, SYSTEMUSER_ID, TIMESTAMP) values ( " + getParams(4) + " )",
                " update ACTIVESTOCKLOCATIONDAY set SYSTEMUSER_ID = ?, TIMESTAMP = ? where ACTIVESTOCKLOCATION_ID = ? and DAY_ID = ? ",
                " delete from ACTIVESTOCKLOCATIONDAY where ACTIVESTOCKLOCATION_ID = ? and DAY_ID = ? ");
        // LOAD, the statement load runs, adds a second marker for the day, narrowing SELECT to one
        // row.
        LOAD = SELECT + " and DAY_ID = ? ";
    }

    @Override
    public ArrayList<ActiveStockLocationDay> loadAll(long parentID) throws ServerArchipelException {
        // A day ID of -1 tells select to bind no second marker, which SELECT has no place for.
        return select(SELECT, parentID, -1);
    }

    @Override
    public void load(ActiveStockLocationDay po) throws ServerArchipelException {
        // Only the stored user and timestamp are copied into po, whose location and day are
        // already set; no matching row is handed to ExceptionHandlerServer as NO_DATA_FOUND.
        ArrayList<ActiveStockLocationDay> found = select(LOAD, getParentID(po), po.getDay().getID());
        if (found.isEmpty())
            ExceptionHandlerServer.handle(new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND));
        po.setSystemUserID(found.get(0).getSystemUserID());
        po.setTimestamp(found.get(0).getTimestamp());
    }

    private ArrayList<ActiveStockLocationDay> select(String sql, long parentID, long dayID) throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        ArrayList<ActiveStockLocationDay> al = new ArrayList<>();
        try {
            stmt = Transaction.getConnection().prepareStatement(sql);
            stmt.setLong(1, parentID);
            // Only a non-negative day ID is bound, so the same helper serves SELECT with one
            // marker and LOAD with two.
            if (dayID >= 0)
                stmt.setLong(2, dayID);
            rs = stmt.executeQuery();
            while (rs.next()) {
                ActiveStockLocationDay po = new ActiveStockLocationDay();
                po.setActiveStockLocation(new ActiveStockLocation(rs.getLong(1)));
                po.setDay(new Day(rs.getLong(2)));
                po.setSystemUserID(rs.getLong(3));
                po.setTimestamp(rs.getTimestamp(4));
                al.add(po);
            }
        } catch (Exception e) {
            // Any failure, in the query or in reading a row, goes to ExceptionHandlerServer; the
            // result set and statement are closed in finally either way.
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return al;
    }

    @Override
    public long create(PreparedStatement stmt, long parentID, ActiveStockLocationDay po, long sysUserID) throws Exception {
        stmt.setLong(1, parentID);
        stmt.setLong(2, po.getDay().getID());
        stmt.setLong(3, sysUserID);
        // The time comes from the server clock at each write, not from po.
        stmt.setTimestamp(4, new Timestamp(System.currentTimeMillis()));
        stmt.executeUpdate();
        // The row has no ID of its own beyond location and day, so 0 is returned.
        return 0;
    }

    @Override
    public void store(PreparedStatement stmt, long parentID, ActiveStockLocationDay po, long sysUserID) throws Exception {
        // The markers follow the update text: user and time of the set clause first, then location
        // and day of the where clause.
        stmt.setLong(1, sysUserID);
        stmt.setTimestamp(2, new Timestamp(System.currentTimeMillis()));
        stmt.setLong(3, parentID);
        stmt.setLong(4, po.getDay().getID());
        // An update that matched no row is raised as NO_DATA_FOUND rather than passing unnoticed.
        if (stmt.executeUpdate() == 0)
            throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
    }

    @Override
    protected void remove(PreparedStatement stmt, long parentID, ActiveStockLocationDay po) throws SQLException {
        stmt.setLong(1, parentID);
        stmt.setLong(2, po.getDay().getID());
        if (stmt.executeUpdate() == 0)
            throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
    }

    @Override
    protected long getParentID(PersistentObject po) {
        return ((ActiveStockLocationDay) po).getActiveStockLocation().getID();
    }

    @Override
    protected String getErrorMessage(PersistentObject po) {
        // Names the row by its key; location 7 and day 3 give ActiveStockLocationDay 7/3.
        return "ActiveStockLocationDay " + getParentID(po) + "/" + ((ActiveStockLocationDay) po).getDay().getID();
    }
}

package obvatia.dal.garment;

import obvatia.bl.customer.Customer;
import obvatia.bl.garment.Wearer;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>Wearer</code> persistent object class.
 */
@Repository
public final class PDWearer extends PersistenceDelegate<Wearer> implements IPDWearer {

    public PDWearer() {
        TABLENAME = "WEARER";
        CREATE = " insert into WEARER (WEARER_ID, CUSTOMER_ID, WEARERNUMBER, NAME, DATEINACTIVE, LASTCIRCULATIONDATE, SYSTEMUSER_ID, TIMESTAMP) values ( " + getParams(8) + " )";
        STORE = " update WEARER set CUSTOMER_ID = ?, WEARERNUMBER = ?, NAME = ?, DATEINACTIVE = ?, LASTCIRCULATIONDATE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where WEARER_ID = ? ";
        REMOVE = " delete from WEARER where WEARER_ID = ? ";
        LOAD = " select WEARER_ID, CUSTOMER_ID, WEARERNUMBER, NAME, DATEINACTIVE, LASTCIRCULATIONDATE, SYSTEMUSER_ID, TIMESTAMP from WEARER where WEARER_ID = ? ";
    }

    @Override
    public long create(PreparedStatement stmt, Wearer po, long sysUserID) throws Exception {
        po.setID(getTableNextID(Transaction.getConnection(), TABLENAME));
        stmt.setLong(1, po.getID());
        if (po.getCustomer() == null)
            stmt.setNull(2, Types.NUMERIC);
        else
            stmt.setLong(2, po.getCustomer().getID());
        stmt.setString(3, po.getWearerNumber());
        stmt.setString(4, po.getName());
        stmt.setDate(5, po.getDateInactive());
        stmt.setDate(6, po.getLastCirculationDate());
        stmt.setLong(7, sysUserID);
        stmt.setTimestamp(8, new Timestamp(System.currentTimeMillis()));
        stmt.executeUpdate();
        return po.getID();
    }

    @Override
    public void store(PreparedStatement stmt, Wearer po, long sysUserID) throws Exception {
        if (po.getCustomer() == null)
            stmt.setNull(1, Types.NUMERIC);
        else
            stmt.setLong(1, po.getCustomer().getID());
        stmt.setString(2, po.getWearerNumber());
        stmt.setString(3, po.getName());
        stmt.setDate(4, po.getDateInactive());
        stmt.setDate(5, po.getLastCirculationDate());
        stmt.setLong(6, sysUserID);
        stmt.setTimestamp(7, new Timestamp(System.currentTimeMillis()));
        stmt.setLong(8, po.getID());
        if (stmt.executeUpdate() == 0)
            throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
    }

    @Override
    public void loadInfo(PreparedStatement stmt, Wearer po) throws Exception {
        ResultSet rs = null;
        try {
            stmt.setLong(1, po.getID());
            rs = stmt.executeQuery();
            if (!rs.next())
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
            long customerID = rs.getLong(2);
            po.setCustomer(rs.wasNull() ? null : new Customer(customerID));
            po.setWearerNumber(rs.getString(3));
            po.setName(rs.getString(4));
            po.setDateInactive(rs.getDate(5));
            po.setLastCirculationDate(rs.getDate(6));
            po.setSystemUserID(rs.getLong(7));
            po.setTimestamp(rs.getTimestamp(8));
        } finally {
            DbUtils.close(rs);
        }
    }

    /**
     * The IDs of the wearers of the plant's customers (by their default business unit) that have had no
     * circulation since the date (active wearers), or, to delete, that are inactive since before the date.
     */
    @Override
    public ArrayList<Long> getAllWearersByDateAndPlantForInactivateOrDelete(Date refDate, long plantID, boolean delete) throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        ArrayList<Long> ids = new ArrayList<>();
        try {
            stmt = Transaction.getConnection().prepareStatement(" select W.WEARER_ID from WEARER W, CUSTOMER C, BUSINESSUNIT B "
                    + " where W.CUSTOMER_ID = C.CUSTOMER_ID and C.DEFAULTBUSINESSUNIT_ID = B.BUSINESSUNIT_ID and B.PLANT_ID = ? and "
                    + (delete ? " W.DATEINACTIVE < ? " : " W.DATEINACTIVE is null and (W.LASTCIRCULATIONDATE < ? or W.LASTCIRCULATIONDATE is null) ")
                    + " order by W.WEARER_ID ");
            stmt.setLong(1, plantID);
            stmt.setDate(2, refDate);
            rs = stmt.executeQuery();
            while (rs.next())
                ids.add(rs.getLong(1));
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return ids;
    }
}

package obvatia.dal.garment;

import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.garment.Locker;
import obvatia.bl.garment.Wearer;
import obvatia.bl.garment.WearerEmployment;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>WearerEmployment</code> persistent object class.
 */
@Repository
public final class PDWearerEmployment extends PersistenceDelegate<WearerEmployment> implements IPDWearerEmployment {

    private Wearer wearer;

    public PDWearerEmployment() {
        TABLENAME = "WEAREREMPLOYMENT";
        CREATE = " insert into WEAREREMPLOYMENT (WEAREREMPLOYMENT_ID, WEARER_ID, LOCKER_ID, DELIVERYPOINT_ID, SYSTEMUSER_ID, TIMESTAMP) values ( " + getParams(6) + " )";
        STORE = " update WEAREREMPLOYMENT set WEARER_ID = ?, LOCKER_ID = ?, DELIVERYPOINT_ID = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where WEAREREMPLOYMENT_ID = ? ";
        REMOVE = " delete from WEAREREMPLOYMENT where WEAREREMPLOYMENT_ID = ? ";
        LOAD = " select WEAREREMPLOYMENT_ID, WEARER_ID, LOCKER_ID, DELIVERYPOINT_ID, SYSTEMUSER_ID, TIMESTAMP from WEAREREMPLOYMENT where WEAREREMPLOYMENT_ID = ? ";
    }

    @Override
    public long create(PreparedStatement stmt, WearerEmployment po, long sysUserID) throws Exception {
        po.setID(getTableNextID(Transaction.getConnection(), TABLENAME));
        stmt.setLong(1, po.getID());
        if (po.getWearer() == null)
            stmt.setNull(2, Types.NUMERIC);
        else
            stmt.setLong(2, po.getWearer().getID());
        if (po.getLocker() == null)
            stmt.setNull(3, Types.NUMERIC);
        else
            stmt.setLong(3, po.getLocker().getID());
        if (po.getDeliveryPoint() == null)
            stmt.setNull(4, Types.NUMERIC);
        else
            stmt.setLong(4, po.getDeliveryPoint().getID());
        stmt.setLong(5, sysUserID);
        stmt.setTimestamp(6, new Timestamp(System.currentTimeMillis()));
        stmt.executeUpdate();
        return po.getID();
    }

    @Override
    public void store(PreparedStatement stmt, WearerEmployment po, long sysUserID) throws Exception {
        if (po.getWearer() == null)
            stmt.setNull(1, Types.NUMERIC);
        else
            stmt.setLong(1, po.getWearer().getID());
        if (po.getLocker() == null)
            stmt.setNull(2, Types.NUMERIC);
        else
            stmt.setLong(2, po.getLocker().getID());
        if (po.getDeliveryPoint() == null)
            stmt.setNull(3, Types.NUMERIC);
        else
            stmt.setLong(3, po.getDeliveryPoint().getID());
        stmt.setLong(4, sysUserID);
        stmt.setTimestamp(5, new Timestamp(System.currentTimeMillis()));
        stmt.setLong(6, po.getID());
        if (stmt.executeUpdate() == 0)
            throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
    }

    @Override
    public void loadInfo(PreparedStatement stmt, WearerEmployment po) throws Exception {
        ResultSet rs = null;
        try {
            stmt.setLong(1, po.getID());
            rs = stmt.executeQuery();
            if (!rs.next())
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
            long wearerID = rs.getLong(2);
            po.setWearer(rs.wasNull() ? null : new Wearer(wearerID));
            long lockerID = rs.getLong(3);
            po.setLocker(rs.wasNull() ? null : new Locker(lockerID));
            long deliveryPointID = rs.getLong(4);
            po.setDeliveryPoint(rs.wasNull() ? null : new DeliveryPoint(deliveryPointID));
            po.setSystemUserID(rs.getLong(5));
            po.setTimestamp(rs.getTimestamp(6));
        } finally {
            DbUtils.close(rs);
        }
    }

    /**
     * The employments of the wearer, with their lockers.
     */
    @Override
    public ArrayList<WearerEmployment> loadAll(long wearerID) throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        ArrayList<WearerEmployment> employments = new ArrayList<>();
        try {
            stmt = Transaction.getConnection().prepareStatement(LOAD.replace("WEAREREMPLOYMENT_ID = ?", "WEARER_ID = ? order by WEAREREMPLOYMENT_ID"));
            stmt.setLong(1, wearerID);
            rs = stmt.executeQuery();
            while (rs.next()) {
                WearerEmployment we = new WearerEmployment(rs.getLong(1));
                we.setWearer(new Wearer(rs.getLong(2)));
                long lockerID = rs.getLong(3);
                we.setLocker(rs.wasNull() ? null : new Locker(lockerID));
                long deliveryPointID = rs.getLong(4);
                we.setDeliveryPoint(rs.wasNull() ? null : new DeliveryPoint(deliveryPointID));
                we.setSystemUserID(rs.getLong(5));
                we.setTimestamp(rs.getTimestamp(6));
                employments.add(we);
            }
            for (WearerEmployment we : employments) {
                if (we.getLocker() != null)
                    genericLoadInfo(we.getLocker());
            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return employments;
    }

    /**
     * The wearer whose employments are removed next: an employment of another wearer is then not removed.
     */
    @Override
    public void setWearer(Wearer wearer) {
        this.wearer = wearer;
    }

    /**
     * Before an employment is removed, its inventories are removed; it must be one of the wearer set, if any.
     */
    @Override
    protected void actionsBeforeRemovePO(long id) throws ServerArchipelException {
        WearerEmployment we = new WearerEmployment(id);
        loadInfo(we);
        if (wearer != null && we.getWearer().getID() != wearer.getID())
            throw new ServerArchipelException("Employment " + id + " is not one of wearer " + wearer.getID());
        PreparedStatement stmt = null;
        try {
            stmt = Transaction.getConnection().prepareStatement("delete from WEARERINVENTORY where WEAREREMPLOYMENT_ID = ?");
            stmt.setLong(1, id);
            stmt.executeUpdate();
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(stmt);
        }
    }
}

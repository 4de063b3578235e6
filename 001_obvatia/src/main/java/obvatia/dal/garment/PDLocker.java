package obvatia.dal.garment;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.garment.Locker;
import obvatia.bl.garment.LockerSortGroup;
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

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>Locker</code> persistent object class.
 */
@Repository
public final class PDLocker extends PersistenceDelegate<Locker> implements IPDLocker {

    public PDLocker() {
        TABLENAME = "LOCKER";
        CREATE = " insert into LOCKER (LOCKER_ID, CUSTOMER_ID, BANK, LOCKERSORTGROUP_ID, LOCKERSTATUS, CONNECTEDWEAREREMPLOYMENT_ID, DELIVERYPOINT_ID, SYSTEMUSER_ID, TIMESTAMP) values ( " + getParams(9) + " )";
        STORE = " update LOCKER set CUSTOMER_ID = ?, BANK = ?, LOCKERSORTGROUP_ID = ?, LOCKERSTATUS = ?, CONNECTEDWEAREREMPLOYMENT_ID = ?, DELIVERYPOINT_ID = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where LOCKER_ID = ? ";
        REMOVE = " delete from LOCKER where LOCKER_ID = ? ";
        LOAD = " select LOCKER_ID, CUSTOMER_ID, BANK, LOCKERSORTGROUP_ID, LOCKERSTATUS, CONNECTEDWEAREREMPLOYMENT_ID, DELIVERYPOINT_ID, SYSTEMUSER_ID, TIMESTAMP from LOCKER where LOCKER_ID = ? ";
    }

    @Override
    public long create(PreparedStatement stmt, Locker po, long sysUserID) throws Exception {
        po.setID(getTableNextID(Transaction.getConnection(), TABLENAME));
        stmt.setLong(1, po.getID());
        if (po.getCustomer() == null)
            stmt.setNull(2, Types.NUMERIC);
        else
            stmt.setLong(2, po.getCustomer().getID());
        stmt.setString(3, po.getBank());
        if (po.getLockerSortGroup() == null)
            stmt.setNull(4, Types.NUMERIC);
        else
            stmt.setLong(4, po.getLockerSortGroup().getID());
        stmt.setShort(5, po.getLockerStatus());
        if (po.getConnectedWearerEmp() == null)
            stmt.setNull(6, Types.NUMERIC);
        else
            stmt.setLong(6, po.getConnectedWearerEmp().getID());
        if (po.getDeliveryPoint() == null)
            stmt.setNull(7, Types.NUMERIC);
        else
            stmt.setLong(7, po.getDeliveryPoint().getID());
        stmt.setLong(8, sysUserID);
        stmt.setTimestamp(9, new Timestamp(System.currentTimeMillis()));
        stmt.executeUpdate();
        return po.getID();
    }

    @Override
    public void store(PreparedStatement stmt, Locker po, long sysUserID) throws Exception {
        if (po.getCustomer() == null)
            stmt.setNull(1, Types.NUMERIC);
        else
            stmt.setLong(1, po.getCustomer().getID());
        stmt.setString(2, po.getBank());
        if (po.getLockerSortGroup() == null)
            stmt.setNull(3, Types.NUMERIC);
        else
            stmt.setLong(3, po.getLockerSortGroup().getID());
        stmt.setShort(4, po.getLockerStatus());
        if (po.getConnectedWearerEmp() == null)
            stmt.setNull(5, Types.NUMERIC);
        else
            stmt.setLong(5, po.getConnectedWearerEmp().getID());
        if (po.getDeliveryPoint() == null)
            stmt.setNull(6, Types.NUMERIC);
        else
            stmt.setLong(6, po.getDeliveryPoint().getID());
        stmt.setLong(7, sysUserID);
        stmt.setTimestamp(8, new Timestamp(System.currentTimeMillis()));
        stmt.setLong(9, po.getID());
        if (stmt.executeUpdate() == 0)
            throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
    }

    @Override
    public void loadInfo(PreparedStatement stmt, Locker po) throws Exception {
        ResultSet rs = null;
        try {
            stmt.setLong(1, po.getID());
            rs = stmt.executeQuery();
            if (!rs.next())
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
            long customerID = rs.getLong(2);
            po.setCustomer(rs.wasNull() ? null : new Customer(customerID));
            po.setBank(rs.getString(3));
            long lockerSortGroupID = rs.getLong(4);
            po.setLockerSortGroup(rs.wasNull() ? null : new LockerSortGroup(lockerSortGroupID));
            po.setLockerStatus(rs.getShort(5));
            long connectedWearerEmpID = rs.getLong(6);
            po.setConnectedWearerEmp(rs.wasNull() ? null : new WearerEmployment(connectedWearerEmpID));
            long deliveryPointID = rs.getLong(7);
            po.setDeliveryPoint(rs.wasNull() ? null : new DeliveryPoint(deliveryPointID));
            po.setSystemUserID(rs.getLong(8));
            po.setTimestamp(rs.getTimestamp(9));
        } finally {
            DbUtils.close(rs);
        }
    }

    @Override
    public int getNoOfConnectedEmployments(long lockerID) throws ServerArchipelException {
        return count("select count(*) from WEAREREMPLOYMENT where LOCKER_ID = ?", lockerID);
    }
}

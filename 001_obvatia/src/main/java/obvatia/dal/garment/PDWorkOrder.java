package obvatia.dal.garment;

import obvatia.bl.garment.Wearer;
import obvatia.bl.garment.WorkOrder;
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
 * This class handles the persistence-related behaviour of the <code>WorkOrder</code> persistent object class.
 */
@Repository
public final class PDWorkOrder extends PersistenceDelegate<WorkOrder> implements IPDWorkOrder {

    public PDWorkOrder() {
        TABLENAME = "WORKORDER";
        CREATE = " insert into WORKORDER (WORKORDER_ID, WEARER_ID, WORKORDERSTATUS, SYSTEMUSER_ID, TIMESTAMP) values ( " + getParams(5) + " )";
        STORE = " update WORKORDER set WEARER_ID = ?, WORKORDERSTATUS = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where WORKORDER_ID = ? ";
        REMOVE = " delete from WORKORDER where WORKORDER_ID = ? ";
        LOAD = " select WORKORDER_ID, WEARER_ID, WORKORDERSTATUS, SYSTEMUSER_ID, TIMESTAMP from WORKORDER where WORKORDER_ID = ? ";
    }

    @Override
    public long create(PreparedStatement stmt, WorkOrder po, long sysUserID) throws Exception {
        po.setID(getTableNextID(Transaction.getConnection(), TABLENAME));
        stmt.setLong(1, po.getID());
        if (po.getWearer() == null)
            stmt.setNull(2, Types.NUMERIC);
        else
            stmt.setLong(2, po.getWearer().getID());
        stmt.setInt(3, po.getWorkOrderStatus());
        stmt.setLong(4, sysUserID);
        stmt.setTimestamp(5, new Timestamp(System.currentTimeMillis()));
        stmt.executeUpdate();
        return po.getID();
    }

    @Override
    public void store(PreparedStatement stmt, WorkOrder po, long sysUserID) throws Exception {
        if (po.getWearer() == null)
            stmt.setNull(1, Types.NUMERIC);
        else
            stmt.setLong(1, po.getWearer().getID());
        stmt.setInt(2, po.getWorkOrderStatus());
        stmt.setLong(3, sysUserID);
        stmt.setTimestamp(4, new Timestamp(System.currentTimeMillis()));
        stmt.setLong(5, po.getID());
        if (stmt.executeUpdate() == 0)
            throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
    }

    @Override
    public void loadInfo(PreparedStatement stmt, WorkOrder po) throws Exception {
        ResultSet rs = null;
        try {
            stmt.setLong(1, po.getID());
            rs = stmt.executeQuery();
            if (!rs.next())
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
            long wearerID = rs.getLong(2);
            po.setWearer(rs.wasNull() ? null : new Wearer(wearerID));
            po.setWorkOrderStatus(rs.getInt(3));
            po.setSystemUserID(rs.getLong(4));
            po.setTimestamp(rs.getTimestamp(5));
        } finally {
            DbUtils.close(rs);
        }
    }

    @Override
    public ArrayList<WorkOrder> getNewWorkOrdersForWearer(long wearerID) throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        ArrayList<WorkOrder> workOrders = new ArrayList<>();
        try {
            stmt = Transaction.getConnection().prepareStatement(" select WORKORDER_ID from WORKORDER where WEARER_ID = ? and WORKORDERSTATUS = 1 ");
            stmt.setLong(1, wearerID);
            rs = stmt.executeQuery();
            while (rs.next()) {
                WorkOrder workOrder = new WorkOrder(rs.getLong(1));
                loadInfo(workOrder);
                workOrders.add(workOrder);
            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return workOrders;
    }

    @Override
    public boolean existsInProgressWorkOrdersForWearer(long wearerID) throws ServerArchipelException {
        return count("select count(*) from WORKORDER where WEARER_ID = ? and WORKORDERSTATUS = 2", wearerID) > 0;
    }
}

package obvatia.dal.delivery;

import obvatia.bl.delivery.Route;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>Route</code> persistent object class.
 */
@Repository
public final class PDRoute extends PersistenceDelegate<Route> {

    public PDRoute() {
        TABLENAME = "ROUTE";
        CREATE = " insert into ROUTE (ROUTE_ID, ROUTENUMBER, SYSTEMUSER_ID, TIMESTAMP) values ( " + getParams(4) + " )";
        STORE = " update ROUTE set ROUTENUMBER = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where ROUTE_ID = ? ";
        REMOVE = " delete from ROUTE where ROUTE_ID = ? ";
        LOAD = " select ROUTE_ID, ROUTENUMBER, SYSTEMUSER_ID, TIMESTAMP from ROUTE where ROUTE_ID = ? ";
    }

    @Override
    public long create(PreparedStatement stmt, Route po, long sysUserID) throws Exception {
        po.setID(getTableNextID(Transaction.getConnection(), TABLENAME));
        stmt.setLong(1, po.getID());
        stmt.setInt(2, po.getRouteNumber());
        stmt.setLong(3, sysUserID);
        stmt.setTimestamp(4, new Timestamp(System.currentTimeMillis()));
        stmt.executeUpdate();
        return po.getID();
    }

    @Override
    public void store(PreparedStatement stmt, Route po, long sysUserID) throws Exception {
        stmt.setInt(1, po.getRouteNumber());
        stmt.setLong(2, sysUserID);
        stmt.setTimestamp(3, new Timestamp(System.currentTimeMillis()));
        stmt.setLong(4, po.getID());
        if (stmt.executeUpdate() == 0)
            throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
    }

    @Override
    public void loadInfo(PreparedStatement stmt, Route po) throws Exception {
        ResultSet rs = null;
        try {
            stmt.setLong(1, po.getID());
            rs = stmt.executeQuery();
            if (!rs.next())
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
            po.setRouteNumber(rs.getInt(2));
            po.setSystemUserID(rs.getLong(3));
            po.setTimestamp(rs.getTimestamp(4));
        } finally {
            DbUtils.close(rs);
        }
    }
}

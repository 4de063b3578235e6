package obvatia.dal.billing;

import obvatia.bl.PersistentObject;
import obvatia.bl.billing.SpecialCharge;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>SpecialCharge</code> persistent object class.
 */
@Repository
public final class PDSpecialCharge extends PersistenceDelegate<SpecialCharge> implements IPDSpecialCharge {

    public PDSpecialCharge() {
        TABLENAME = "SPECIALCHARGE";
        CREATE = " insert into SPECIALCHARGE (SPECIALCHARGE_ID, CODE, SYSTEMUSER_ID, TIMESTAMP) values ( " + getParams(4) + " )";
        STORE = " update SPECIALCHARGE set CODE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where SPECIALCHARGE_ID = ? ";
        REMOVE = " delete from SPECIALCHARGE where SPECIALCHARGE_ID = ? ";
        LOAD = " select SPECIALCHARGE_ID, CODE, SYSTEMUSER_ID, TIMESTAMP from SPECIALCHARGE where SPECIALCHARGE_ID = ? ";
    }

    @Override
    public long create(PreparedStatement stmt, SpecialCharge po, long sysUserID) throws Exception {
        po.setID(getTableNextID(Transaction.getConnection(), TABLENAME));
        stmt.setLong(1, po.getID());
        stmt.setString(2, po.getCode());
        stmt.setLong(3, sysUserID);
        stmt.setTimestamp(4, new Timestamp(System.currentTimeMillis()));
        stmt.executeUpdate();
        return po.getID();
    }

    @Override
    public void store(PreparedStatement stmt, SpecialCharge po, long sysUserID) throws Exception {
        stmt.setString(1, po.getCode());
        stmt.setLong(2, sysUserID);
        stmt.setTimestamp(3, new Timestamp(System.currentTimeMillis()));
        stmt.setLong(4, po.getID());
        if (stmt.executeUpdate() == 0)
            throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
    }

    @Override
    public void loadInfo(PreparedStatement stmt, SpecialCharge po) throws Exception {
        ResultSet rs = null;
        try {
            stmt.setLong(1, po.getID());
            rs = stmt.executeQuery();
            if (!rs.next())
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
            po.setCode(rs.getString(2));
            po.setSystemUserID(rs.getLong(3));
            po.setTimestamp(rs.getTimestamp(4));
        } finally {
            DbUtils.close(rs);
        }
    }

    /**
     * The objects of the class a parent is linked to, each loaded: the query selects the links of the parent's ID,
     * the linked object's ID second.
     */
    @Override
    public ArrayList loadRelatedChildren(String query, long parentID, String className) throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        ArrayList<PersistentObject> children = new ArrayList<>();
        try {
            stmt = Transaction.getConnection().prepareStatement(query);
            stmt.setLong(1, parentID);
            rs = stmt.executeQuery();
            while (rs.next())
                children.add((PersistentObject) Class.forName(className).getConstructor(long.class).newInstance(rs.getLong(2)));
            for (PersistentObject child : children)
                genericLoadInfo(child);
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return children;
    }

    /**
     * Links (db flag 'I') or unlinks ('D') the parent and its children with the insert (parent, child, system user,
     * time) and the delete (parent, child).
     */
    @Override
    public void updateRelatedChildren(String insert, String delete, long parentID, List<? extends PersistentObject> children) throws ServerArchipelException {
        if (children == null)
            return;
        PreparedStatement stmtInsert = null;
        PreparedStatement stmtDelete = null;
        try {
            stmtInsert = Transaction.getConnection().prepareStatement(insert);
            stmtDelete = Transaction.getConnection().prepareStatement(delete);
            for (PersistentObject child : children) {
                if (child.getDbFlag() == 'I') {
                    stmtInsert.setLong(1, parentID);
                    stmtInsert.setLong(2, child.getID());
                    stmtInsert.setLong(3, getSysUserID());
                    stmtInsert.setTimestamp(4, new Timestamp(System.currentTimeMillis()));
                    stmtInsert.executeUpdate();
                } else if (child.getDbFlag() == 'D') {
                    stmtDelete.setLong(1, parentID);
                    stmtDelete.setLong(2, child.getID());
                    stmtDelete.executeUpdate();
                }
            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(stmtInsert, stmtDelete);
        }
    }
}

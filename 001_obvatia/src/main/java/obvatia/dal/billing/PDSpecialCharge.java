package obvatia.dal.billing;

import obvatia.bl.PersistentObject;
import obvatia.bl.billing.SpecialCharge;
import obvatia.dal.DbUtils;
import obvatia.dal.TablePersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>SpecialCharge</code> persistent object class.
 */
@Repository
public final class PDSpecialCharge extends TablePersistenceDelegate<SpecialCharge> implements IPDSpecialCharge {

    public PDSpecialCharge() {
        super("SPECIALCHARGE",
                "CODE", "code");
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

/*
 * Persists name/value flex fields that belong to an entity, their parent in ENTITY_ID, within one
 * dialog. Every read goes through the private select, which turns each row of the shared SELECT
 * columns into a new DialogFlexFields whose dialog carries only its ID. Writes arrive from
 * PDPOChild as create and store calls on statements built from the constructor's SQL. Both fill
 * the shared column order through bind.
 */
package obvatia.dal.applicationaccess;

import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.DialogFlexFields;
import obvatia.bl.applicationaccess.Dialogs;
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
 * This class handles the persistence-related behaviour of the <code>DialogFlexFields</code> persistent object
 * class: the flex fields of an object (the entity, their parent) in a dialog.
 */
@Repository
public final class PDDialogFlexFields extends PDPOChild<DialogFlexFields> implements IPDDialogFlexFields {

    /**
     * select reads these columns by position 1 to 7. A column added here must also be read there.
     */
    private static final String SELECT = " select F.DIALOGFLEXFIELDS_ID, F.DIALOG_ID, F.ENTITY_ID, F.FIELDNAME, F.FIELDVALUE, F.SYSTEMUSER_ID, F.TIMESTAMP "
            + " from DIALOGFLEXFIELDS F ";

    public PDDialogFlexFields() {
        // The insert's seven placeholders run from the ID to the timestamp. In the update,
        // DIALOGFLEXFIELDS_ID is parameter 7, which store sets after bind.
        super(" insert into DIALOGFLEXFIELDS (DIALOGFLEXFIELDS_ID, DIALOG_ID, ENTITY_ID, FIELDNAME, FIELDVALUE, SYSTEMUSER_ID, TIMESTAMP) values ( "
                        + getParams(7) + " )",
                " update DIALOGFLEXFIELDS set DIALOG_ID = ?, ENTITY_ID = ?, FIELDNAME = ?, FIELDVALUE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where DIALOGFLEXFIELDS_ID = ? ",
                " delete from DIALOGFLEXFIELDS where DIALOGFLEXFIELDS_ID = ? ");
        // create passes TABLENAME to getTableNextID.
        TABLENAME = "DIALOGFLEXFIELDS";
    }

    @Override
    public ArrayList<DialogFlexFields> loadAll(long entityID) throws ServerArchipelException {
        return select(SELECT + " where F.ENTITY_ID = ? order by F.DIALOGFLEXFIELDS_ID ", entityID, null);
    }

    @Override
    public ArrayList<DialogFlexFields> loadAll(long entityID, String dialogCode) throws ServerArchipelException {
        // Joining DIALOGS filters by the dialog's code rather than its ID. select binds the code
        // as the second parameter.
        return select(SELECT + ", DIALOGS D where F.ENTITY_ID = ? and D.DIALOG_ID = F.DIALOG_ID and D.CODE = ? order by F.DIALOGFLEXFIELDS_ID ",
                entityID, dialogCode);
    }

    @Override
    public void load(DialogFlexFields po) throws ServerArchipelException {
        // The found row is copied into the caller's object instead of being returned.
        ArrayList<DialogFlexFields> found = select(SELECT + " where F.DIALOGFLEXFIELDS_ID = ? ", po.getID(), null);
        // An empty result is reported through ExceptionHandlerServer as NO_DATA_FOUND.
        if (found.isEmpty())
            ExceptionHandlerServer.handle(new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND));
        DialogFlexFields loaded = found.get(0);
        po.setDialog(loaded.getDialog());
        po.setEntityID(loaded.getEntityID());
        po.setFieldName(loaded.getFieldName());
        po.setFieldValue(loaded.getFieldValue());
        po.setSystemUserID(loaded.getSystemUserID());
        po.setTimestamp(loaded.getTimestamp());
    }

    /**
     * Parameter 1 is always id. Parameter 2 is bound only when dialogCode is not null, so the SQL
     * must hold two placeholders with a code and one without. Matching no row returns an empty
     * list.
     */
    private ArrayList<DialogFlexFields> select(String sql, long id, String dialogCode) throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        ArrayList<DialogFlexFields> al = new ArrayList<>();
        try {
            stmt = Transaction.getConnection().prepareStatement(sql);
            stmt.setLong(1, id);
            if (dialogCode != null)
                stmt.setString(2, dialogCode);
            rs = stmt.executeQuery();
            while (rs.next()) {
                DialogFlexFields dff = new DialogFlexFields(rs.getLong(1));
                dff.setDialog(new Dialogs(rs.getLong(2)));
                dff.setEntityID(rs.getLong(3));
                dff.setFieldName(rs.getString(4));
                dff.setFieldValue(rs.getString(5));
                dff.setSystemUserID(rs.getLong(6));
                dff.setTimestamp(rs.getTimestamp(7));
                al.add(dff);
            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return al;
    }

    @Override
    public void removeAllDialogFlexFields(long entityID, long dialogID) throws ServerArchipelException {
        PreparedStatement stmt = null;
        try {
            // Removes every field of the entity in that dialog in one statement. Matching no row
            // is not an error.
            stmt = Transaction.getConnection().prepareStatement("delete from DIALOGFLEXFIELDS where ENTITY_ID = ? and DIALOG_ID = ?");
            stmt.setLong(1, entityID);
            stmt.setLong(2, dialogID);
            stmt.executeUpdate();
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(stmt);
        }
    }

    @Override
    public long create(PreparedStatement stmt, long parentID, DialogFlexFields po, long sysUserID) throws Exception {
        // The new ID is stored on po before binding, so the caller sees it.
        po.setID(getTableNextID(Transaction.getConnection(), TABLENAME));
        stmt.setLong(1, po.getID());
        // Binding starts at 2 because 1 holds the ID: dialog 2, entity 3, name 4, value 5, user 6,
        // timestamp 7.
        bind(stmt, 2, parentID, po, sysUserID);
        stmt.executeUpdate();
        return po.getID();
    }

    @Override
    public void store(PreparedStatement stmt, long parentID, DialogFlexFields po, long sysUserID) throws Exception {
        bind(stmt, 1, parentID, po, sysUserID);
        // bind filled parameters 1 to 6, leaving 7 for the WHERE clause.
        stmt.setLong(7, po.getID());
        // Zero updated rows means no row has this ID, and it is reported as NO_DATA_FOUND.
        if (stmt.executeUpdate() == 0)
            throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
    }

    private static void bind(PreparedStatement stmt, int i, long entityID, DialogFlexFields po, long sysUserID) throws SQLException {
        // The object's entity is overwritten with the parent ID passed in, so it matches the row
        // written. po.getDialog() must not be null.
        po.setEntityID(entityID);
        stmt.setLong(i++, po.getDialog().getID());
        stmt.setLong(i++, entityID);
        stmt.setString(i++, po.getFieldName());
        stmt.setString(i++, po.getFieldValue());
        stmt.setLong(i++, sysUserID);
        // The stored timestamp is the server clock at bind time, not po's timestamp.
        stmt.setTimestamp(i, new Timestamp(System.currentTimeMillis()));
    }

    @Override
    protected long getParentID(PersistentObject po) {
        return ((DialogFlexFields) po).getEntityID();
    }

    @Override
    protected String getErrorMessage(PersistentObject po) {
        // For example, field COLOR of entity 42 gives "DialogFlexFields COLOR of 42".
        return "DialogFlexFields " + ((DialogFlexFields) po).getFieldName() + " of " + getParentID(po);
    }
}

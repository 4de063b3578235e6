package obvatia.dal.applicationaccess;

import obvatia.bl.DescriptionObject;
import obvatia.bl.PersistentObjectDesc;
import obvatia.bl.customer.Language;
import obvatia.dal.DbUtils;
import obvatia.dal.TablePersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.ArrayList;

/**
 * The persistence of the categories, causes and resolutions of contacts: a row of the table and its descriptions, a
 * row of <code>TABLE_DESC</code> a language. Of the rows marked as default (column <code>defaultColumn</code>), only
 * the last one saved stays so.
 *
 * @param <T> the business class
 */
public abstract class PDContactCategoryBase<T extends PersistentObjectDesc> extends TablePersistenceDelegate<T> {

    private final String defaultColumn;

    protected PDContactCategoryBase(String table, String defaultColumn, String... columnsAndProperties) {
        super(table, columnsAndProperties);
        this.defaultColumn = defaultColumn;
    }

    /** Whether the object is the default one of its table. */
    protected abstract boolean isDefault(T po);

    @Override
    public long create(T po) throws ServerArchipelException {
        super.create(po);
        afterSave(po);
        return po.getID();
    }

    @Override
    public void store(T po) throws ServerArchipelException {
        super.store(po);
        afterSave(po);
    }

    @Override
    public void remove(long id) throws ServerArchipelException {
        execute("delete from " + TABLENAME + "_DESC where " + TABLENAME + "_ID = ?", id);
        super.remove(id);
    }

    /** Loads the object's descriptions. */
    @Override
    public void loadDetails(T po) throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        ArrayList<DescriptionObject> descriptions = new ArrayList<>();
        try {
            stmt = Transaction.getConnection().prepareStatement("select LANGUAGE_ID, DESCRIPTION from " + TABLENAME + "_DESC where "
                    + TABLENAME + "_ID = ? order by LANGUAGE_ID");
            stmt.setLong(1, po.getID());
            rs = stmt.executeQuery();
            while (rs.next())
                descriptions.add(new DescriptionObject('X', new Language(rs.getLong(1)), rs.getString(2)));
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
        po.setAllDescriptions(descriptions);
    }

    /**
     * Writes the object's descriptions in place of those it had, and takes the default from the other rows when the
     * object is the default.
     */
    private void afterSave(T po) throws ServerArchipelException {
        execute("delete from " + TABLENAME + "_DESC where " + TABLENAME + "_ID = ?", po.getID());
        PreparedStatement stmt = null;
        try {
            stmt = Transaction.getConnection().prepareStatement("insert into " + TABLENAME + "_DESC (" + TABLENAME
                    + "_ID, LANGUAGE_ID, DESCRIPTION, SYSTEMUSER_ID, TIMESTAMP) values (?, ?, ?, ?, ?)");
            for (DescriptionObject d : po.getAllDescriptions()) {
                if (d.getLanguage() == null || d.getDescription() == null || d.getDescription().trim().isEmpty())
                    continue;
                stmt.setLong(1, po.getID());
                stmt.setLong(2, d.getLanguage().getID());
                stmt.setString(3, d.getDescription());
                stmt.setLong(4, po.getSystemUserID());
                stmt.setTimestamp(5, new Timestamp(System.currentTimeMillis()));
                stmt.executeUpdate();
            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(stmt);
        }
        if (defaultColumn != null && isDefault(po))
            execute("update " + TABLENAME + " set " + defaultColumn + " = 'N' where " + TABLENAME + "_ID <> ?", po.getID());
    }

    private void execute(String sql, long id) throws ServerArchipelException {
        PreparedStatement stmt = null;
        try {
            stmt = Transaction.getConnection().prepareStatement(sql);
            stmt.setLong(1, id);
            stmt.executeUpdate();
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(stmt);
        }
    }
}

package obvatia.dal.applicationaccess;

import obvatia.bl.DescriptionObject;
import obvatia.bl.PersistentObjectDesc;
import obvatia.dal.DbUtils;
import obvatia.dal.DescriptionObjectPDHelper;
import obvatia.dal.TablePersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.PreparedStatement;
import java.util.Collection;

import javax.annotation.PostConstruct;

/**
 * The persistence of the categories, causes and resolutions of contacts: a row of the table and its descriptions, a
 * row of <code>TABLE_DESC</code> a language, saved as their db flags say. Of the rows marked as default (column
 * <code>defaultColumn</code>), only the last one saved stays so.
 *
 * @param <T> the business class
 */
public abstract class PDContactCategoryBase<T extends PersistentObjectDesc> extends TablePersistenceDelegate<T> {

    private final String defaultColumn;

    private DescriptionObjectPDHelper pdDescriptionObject;

    protected PDContactCategoryBase(String table, String defaultColumn, String... columnsAndProperties) {
        super(table, columnsAndProperties);
        this.defaultColumn = defaultColumn;
    }

    @PostConstruct
    public void initialize() {
        pdDescriptionObject.initialize(TABLENAME + "_DESC");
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

    /** Deletes the row with its descriptions. */
    @Override
    public void remove(long id) throws ServerArchipelException {
        try {
            @SuppressWarnings("unchecked")
            Collection<DescriptionObject> descriptions = pdDescriptionObject.loadDescriptions(id);
            for (DescriptionObject description : descriptions)
                description.setDbFlag('D');
            pdDescriptionObject.storeDescriptions(id, getSysUserID(), descriptions);
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        }
        super.remove(id);
    }

    /** Loads the object's descriptions. */
    @Override
    public void loadDetails(T po) throws ServerArchipelException {
        try {
            po.setAllDescriptions(pdDescriptionObject.loadDescriptions(po.getID()));
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        }
    }

    /** Saves the object's descriptions, and takes the default from the other rows when the object is the default. */
    private void afterSave(T po) throws ServerArchipelException {
        PreparedStatement stmt = null;
        try {
            pdDescriptionObject.storeDescriptions(po.getID(), po.getSystemUserID(), po.getAllDescriptions());
            for (DescriptionObject description : po.getAllDescriptions())
                description.setDbFlag('X');
            if (defaultColumn != null && isDefault(po)) {
                stmt = Transaction.getConnection().prepareStatement("update " + TABLENAME + " set " + defaultColumn + " = 'N' where " + TABLENAME + "_ID <> ?");
                stmt.setLong(1, po.getID());
                stmt.executeUpdate();
            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(stmt);
        }
    }
}

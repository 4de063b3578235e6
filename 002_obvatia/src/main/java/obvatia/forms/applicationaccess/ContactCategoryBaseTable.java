package obvatia.forms.applicationaccess;

import obvatia.bl.applicationaccess.ContactCategory;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.JABSTablePanel;
import obvatia.swing.JDataEntryDialog;
import obvatia.swing.table.IABSTableModel;
import obvatia.util.ABSResourceBundle;
import obvatia.util.SelectionCriteria;

import java.awt.Frame;
import java.util.Collection;

/**
 * A list of the primary categories of contacts (a subclass lists their causes or resolutions instead), listed
 * when it is made.
 */
public class ContactCategoryBaseTable extends JABSTablePanel {

    private static final long serialVersionUID = 1L;

    public ContactCategoryBaseTable(Frame f) {
        super(f);
        populate();
    }

    /** The list of the primary categories, which have no default. */
    @Override
    protected IABSTableModel initTableModel() {
        return new ContactCategoryTableModel() {
            private static final long serialVersionUID = 1L;

            @Override
            public boolean isColumnSuposeToShow(int col) {
                return col != 2;
            }
        };
    }

    @Override
    public Collection getCollection(SelectionCriteria sc) throws Exception {
        return ProxyAppServer.getInstance().getApplicationAccessMgr().genericGetAll(sc, ContactCategory.class);
    }

    @Override
    public void deleteRecord(long id) throws Exception {
        ProxyAppServer.getInstance().getApplicationAccessMgr().genericDelete(id, ContactCategory.class);
    }

    /**
     * The dialog that adds and changes a category, cause or resolution of contacts.
     */
    public abstract static class ContactCategoryDialog extends JDataEntryDialog {

        private static final long serialVersionUID = 1L;

        protected ContactCategoryDialog(int accessLevel, IABSTableModel tableModel) {
            super(accessLevel, tableModel);
            setTitleForm(ABSResourceBundle.getBundle("ContactManager_Res").getString("titleContactCategory"));
            setSize(450, 250);
        }
    }
}

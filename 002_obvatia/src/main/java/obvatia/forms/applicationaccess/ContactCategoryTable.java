/*
 * Builds a panel with three tabs that list primary contact categories, contact causes and contact
 * resolutions, each shown in its own ContactCategoryBaseTable. The superclass obtains
 * MyPresentation through createPresentationObject, and its jbInit loads the resource bundle,
 * builds the three tables in initialize, and then puts them in a tabbed pane. The causes and
 * resolutions tables use their own server fetch, delete and column mapping for ContactCause and
 * ContactResolution. Each table's edit dialog builds a JContactCategory with a kind number and
 * reloads that table after a save.
 */
package obvatia.forms.applicationaccess;

import obvatia.bl.applicationaccess.ContactCause;
import obvatia.bl.applicationaccess.ContactResolution;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSSettings;
import obvatia.swing.DataEntryFormIC;
import obvatia.swing.JABSPresentationObject;
import obvatia.swing.JDataEntryPanel;
import obvatia.swing.table.IABSTableModel;
import obvatia.util.ABSResourceBundle;
import obvatia.util.SelectionCriteria;
import obvatia.util.StringAsNumber;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.util.Collection;

import javax.swing.JTabbedPane;

/**
* <p>Titre : Containing Tabbed Pane</p>
*
*  Classe JPanel intitulée ContactCategoryTable
*  Conforment au pattern MVP, cette Classe crée (dans initialize())et affiche 3 zones de liste ContactCategoryBaseTable 
*  une pour les catégories principales de contact,
*  une seconde pour les causes des contacts
*  et  une troisieme les résolutions des contacts.
 */

public class ContactCategoryTable extends JDataEntryPanel {

	/**
	 * Loaded in jbInit before initialize runs, because the tab titles and the dialog titles read
	 * from it.
	 */
	private ABSResourceBundle res;
	/**
	 * These fields have no initializers because they must be assigned while the superclass
	 * constructor runs. The constructor dereferences one of them right after super, and a field
	 * initializer would run after super returns and overwrite the tables already built.
	 */
	ContactCategoryBaseTable contactCategoriesTable, contactCausesTable, contactResolutionsTable;


	public ContactCategoryTable(Frame f) {
		// Defaults the access type to 0.
		this(0, f);
	}

	public ContactCategoryTable(int accessType, Frame f)
	{
		super(accessType, f, "", false);
		// This runs after super has built the presentation, so the table exists here. The
		// categories table is set to access level 0 whatever accessType was passed.
		contactCategoriesTable.setAccessLevel(0);
	}


	public void clearAllFields()
	{
	}
	protected JABSPresentationObject createPresentationObject() {
		return new MyPresentation(this);
	}
	public void enableKeyFields()
	{
	}

	public void firstKeyFieldGetFocus()
	{
	}
	public void firstModifiableFieldGetFocus()
	{
	}
//----------------------------------------------------------------------------------
	class MyPresentation extends JABSPresentationObject {
		public MyPresentation(DataEntryFormIC dataEntryFormIC) {
			super(dataEntryFormIC);
		}
//----------------------------------------------------------------------------------
		protected void initialize()
		{
			// Only the dialog is overridden here, so this table keeps the base class's fetch,
			// delete and table model.
			contactCategoriesTable = new ContactCategoryBaseTable(getParentFrame()) {
				protected DataEntryFormIC createDataEntryDialog() throws Exception {
					return new ContactCategoryBaseTable.ContactCategoryDialog(getAccessLevel(), tableModel) {
						protected JABSPresentationObject createPresentationObject() {
							// 0: primary contact categories
							return new JContactCategory(0);
						}
						public void actionAfterSave() {
							// The rows are cleared and then reloaded, so the table shows the saved
							// record as it is now stored.
							contactCategoriesTable.getTableModel().removeAllRows();
							contactCategoriesTable.populate();
						}
					};
				}
			};
			contactCategoriesTable.setAccessLevel(0);
			// The counter is shown at once only for this table, because a JTabbedPane selects the
			// first tab added. The other tables get their counter when their tab is selected.
			contactCategoriesTable.displayCounter();// display record counter

			contactCausesTable = new ContactCategoryBaseTable(getParentFrame()) {
				protected DataEntryFormIC createDataEntryDialog() throws Exception {
					ContactCategoryDialog dialog = new ContactCategoryDialog(getAccessLevel(), tableModel) {
						protected JABSPresentationObject createPresentationObject() {
							// 1: contact causes
							return new JContactCategory(1);
						}
						public void actionAfterSave() {
							contactCausesTable.getTableModel().removeAllRows();
							contactCausesTable.populate();
						}
					};
					// The causes dialog gets its own title from the bundle, while the categories
					// dialog keeps the base title.
					dialog.setTitleForm(res.getString("titleContactCause"));
					return dialog;
				}

				@SuppressWarnings("unchecked")
				public void deleteRecord(long id) throws Exception {
					// The record is deleted by id, with ContactCause.class choosing what kind of
					// record the server removes.
					ProxyAppServer.getInstance().getApplicationAccessMgr().genericDelete(id, ContactCause.class);
				}

				@SuppressWarnings("unchecked")
				public Collection getCollection(SelectionCriteria sc) throws Exception {
					// The rows are fetched from the server as ContactCause objects that match the
					// given selection criteria.
					return ProxyAppServer.getInstance().getApplicationAccessMgr().genericGetAll(sc, ContactCause.class);
				}
				protected IABSTableModel initTableModel() {
					return new ContactCategoryTableModel() {
						// Columns 0 to 4 are code, description, default flag, user name and
						// timestamp, and any other index gives null.
						public Object getValueAt(int row, int col) {
							ContactCause cc = (ContactCause) getObjectAt(row);
							if (cc == null) {
								return null;
							}
							switch (col) {
							case 0: return new StringAsNumber(cc.getCode());
							// Any null along the description chain, such as no description in the
							// current language, is caught, and the cell is left empty.
							case 1:{try
								{ return cc.getDescription(ABSSettings.getCurrentLanguage()).getDescription();}catch(NullPointerException npe){}
								return null;
							}
							case 2: return cc.isDefaultCause();
							// The user name is fetched from the server each time this cell is
							// read, not cached in the row.
							case 3: return ProxyAppServer.getInstance().getSysUserName(cc.getSystemUserID());
							case 4: return cc.getTimestamp();
							default: return null;
							}
						}
					};
				}
			};// end of new ContactCategoryBaseTable for ContactCauses definition
			contactCausesTable.setTitle(res.getString("tabContactCausesTable"));

			// This table works the same way as the causes table, but for ContactResolution, with
			// isDefaultResolution in column 2.
			contactResolutionsTable = new ContactCategoryBaseTable(getParentFrame()) {
				protected DataEntryFormIC createDataEntryDialog() throws Exception {
					ContactCategoryDialog dialog = new ContactCategoryDialog(getAccessLevel(), tableModel) {
						protected JABSPresentationObject createPresentationObject() {
							// 2: contact resolutions
							return new JContactCategory(2);
						}
						public void actionAfterSave() {
							contactResolutionsTable.getTableModel().removeAllRows();
							contactResolutionsTable.populate();
						}
					};
					dialog.setTitleForm(res.getString("titleContactResolution"));
					return dialog;
				}
				@SuppressWarnings("unchecked")
				public void deleteRecord(long id) throws Exception {
					ProxyAppServer.getInstance().getApplicationAccessMgr().genericDelete(id, ContactResolution.class);
				}
				@SuppressWarnings("unchecked")
				public Collection getCollection(SelectionCriteria sc) throws Exception {
					return ProxyAppServer.getInstance().getApplicationAccessMgr().genericGetAll(sc, ContactResolution.class);
				}
				protected IABSTableModel initTableModel() {
					return new ContactCategoryTableModel() {
						public Object getValueAt(int row, int col) {
							ContactResolution cc = (ContactResolution) getObjectAt(row);
							if (cc == null) {
								return null;
							}
							switch (col) {
							case 0: return new StringAsNumber(cc.getCode());
							case 1:{try
								{  return cc.getDescription(ABSSettings.getCurrentLanguage()).getDescription();}catch(NullPointerException npe){}
								return null;
							}
							case 2: return cc.isDefaultResolution();
							case 3: return ProxyAppServer.getInstance().getSysUserName(cc.getSystemUserID());
							case 4: return cc.getTimestamp();
							default: return null;
							}
						}
					};
				}
			};
			contactResolutionsTable.setTitle(res.getString("tabContactResolutionsTable"));
		}

//----------------------------------------------------------------------------------
		protected void jbInit(){
			// The bundle must be loaded before initialize, because initialize calls res.getString.
			res = ABSResourceBundle.getBundle("ContactManager_Res");
			initialize();
//----------------------------------------------------------------------------------
			JTabbedPane southPanel=new JTabbedPane();
			southPanel.addTab(res.getString("tabContactCategoriesTable"), contactCategoriesTable);
			southPanel.addTab(res.getString("tabContactCausesTable"), contactCausesTable);
			southPanel.addTab(res.getString("tabContactResolutionsTable"), contactResolutionsTable);
			// The selected index follows the order of the addTab calls (0 categories, 1 causes, 2
			// resolutions), so the tab now shown gets its record counter refreshed.
			southPanel.addChangeListener(e -> {
				int index = ((JTabbedPane) e.getSource()).getSelectedIndex();
				switch(index)
				{
				case 0:
					contactCategoriesTable.displayCounter();
					contactCategoriesTable.displayCounterInFaddingLabel();
					break;
				case 1:

					contactCausesTable.displayCounter();
					contactCausesTable.displayCounterInFaddingLabel();
					break;
				case 2:
					contactResolutionsTable.displayCounter();
					contactResolutionsTable.displayCounterInFaddingLabel();
					break;
				}
			});

			this.setLayout(new BorderLayout());

			// Placing the pane in CENTER lets it fill the whole panel.
			this.add(southPanel,BorderLayout.CENTER);
		}//end of jbInit()
	}//end of class MyPresentation
//----------------------------------------------------------------------------------
	protected void actionEnterPressed() {
	}
}//end of class ContactCategoryTable

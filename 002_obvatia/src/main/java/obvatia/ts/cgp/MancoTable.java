/*
 * Table panel for a list of manco items that is handed in through setMancoItems and shown through
 * MancoTableModel in six fixed-width columns. The configuration and model hooks are left empty.
 */
package obvatia.ts.cgp;

import obvatia.swing.table.IABSTableModel;
import obvatia.ts.UI.JTablePanelUI;
import obvatia.util.SelectionCriteria;

import java.util.ArrayList;

import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class MancoTable extends JTablePanelUI {

    private ArrayList mancoItems;

    public MancoTable(int configuration) {
        super(configuration);
    }

    public MancoTable() {
        super();
    }

    /**
     * Ignores the selection criteria and returns whatever list was last set, or null before any
     * call to setMancoItems.
     */
    public ArrayList getCollection_2(SelectionCriteria sc) throws Exception {
        return mancoItems;
    }

    protected void disposeChilds() {

    }

    protected IABSTableModel createTableModel() {
        return new MancoTableModel();
    }

    /**
     * The widths add up to 1100 pixels across model columns 0 to 5.
     */
    protected TableColumnModel createTableColumnModel() {
        TableColumnModel tcm = new DefaultTableColumnModel();
        tcm.addColumn(new TableColumn(0, 150));
        tcm.addColumn(new TableColumn(1, 150));
        tcm.addColumn(new TableColumn(2, 260));
        tcm.addColumn(new TableColumn(3, 140));
        tcm.addColumn(new TableColumn(4, 200));
        tcm.addColumn(new TableColumn(5, 200));
        return tcm;
    }

    protected void configureTable() {

    }

    public void setMancoItems(ArrayList mancoItems) {
        this.mancoItems = mancoItems;
    }

    protected void setTableModel(IABSTableModel model) {

    }
}

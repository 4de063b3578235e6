/*
 * A table of the contents read at a touch-screen multi-read screen, one row per customer, product
 * and size with its quantity. setContents copies the given list and repopulates the table, and
 * getCollection_2 returns that held list. The model is handed in through setTableModel and kept so
 * that clearTable can empty it. The column model adds five columns in the same order as the
 * model's values.
 */
package obvatia.ts.newts.uhf;

import obvatia.bl.scan.MultiReadStackCheckStackContents;
import obvatia.scan.multiread.view.table.IMultiReadBatchContentsTable;
import obvatia.swing.table.ABSTableModel;
import obvatia.swing.table.IABSTableModel;
import obvatia.ts.UI.JTablePanelUI;
import obvatia.util.SelectionCriteria;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * The contents of the tags read at a touch-screen multi-read screen: a line a customer, product and size.
 */
public class MultiReadStackCheckContentsTableTS extends JTablePanelUI implements IMultiReadBatchContentsTable {

    private static final long serialVersionUID = 1L;

    /**
     * This list is replaced rather than changed in place by setContents, clearTable and
     * disposeChilds.
     */
    private ArrayList<MultiReadStackCheckStackContents> contents = new ArrayList<>();

    private IABSTableModel contentsModel;

    public MultiReadStackCheckContentsTableTS() {
        super(0);
    }

    @Override
    public void setContents(List<MultiReadStackCheckStackContents> contents) {
        // The list is copied, so later changes to the caller's list do not reach the table;
        // getContents returns this copy itself.
        this.contents = new ArrayList<>(contents);
        populate(null);
    }

    @Override
    public List<MultiReadStackCheckStackContents> getContents() {
        return contents;
    }

    @Override
    public void clearTable() {
        contents = new ArrayList<>();
        // This relies on setTableModel having stored the model before the first call.
        contentsModel.removeAllRows();
    }

    @Override
    public ArrayList<?> getCollection_2(SelectionCriteria sc) {
        // The selection criteria are ignored; the rows always come from the held list.
        return contents;
    }

    @Override
    protected IABSTableModel createTableModel() {
        return new ABSTableModel("MultiReadScan_Res", "colCustomer", "colProduct", "colDescription", "colSize", "colQuantity") {
            private static final long serialVersionUID = 1L;

            @Override
            public Object getValueAt(int row, int col) {
                MultiReadStackCheckStackContents c = (MultiReadStackCheckStackContents) getObjectAt(row);
                // The customer cell joins number and name, so customer 12 named "North" shows as
                // "12 North"; the column index picks the value.
                Object[] values = { c.getCustomerNumber() + " " + c.getCustomerName(), c.getProductCode(), c.getProductDescription(), c.getSizeCode(),
                        c.getQuantity() };
                return values[col];
            }
        };
    }

    @Override
    protected void setTableModel(IABSTableModel model) {
        contentsModel = model;
    }

    @Override
    protected TableColumnModel createTableColumnModel() {
        TableColumnModel tcm = new DefaultTableColumnModel();
        // These are the widths of the five model columns, in the same order.
        int[] widths = { 220, 120, 260, 80, 90 };
        for (int i = 0; i < widths.length; i++)
            tcm.addColumn(new TableColumn(i, widths[i]));
        return tcm;
    }

    @Override
    protected void configureTable() {
        // Clicking a header sorts the rows, so a view row index can differ from the model row
        // index.
        table.setAutoCreateRowSorter(true);
    }

    @Override
    protected void disposeChilds() {
        // Only the held list is dropped here; the model's rows are left as they are.
        contents = new ArrayList<>();
    }
}

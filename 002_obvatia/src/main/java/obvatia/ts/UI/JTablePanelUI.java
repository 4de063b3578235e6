package obvatia.ts.UI;

import obvatia.swing.table.IABSTableModel;
import obvatia.ts.TSSettings;
import obvatia.util.ExceptionHandler;
import obvatia.util.SelectionCriteria;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * A touch-screen list: a table of the objects <code>getCollection_2</code> answers, with the columns of
 * <code>createTableColumnModel</code> (named by the model), in rows high enough for fingers.
 */
public abstract class JTablePanelUI extends JPanel {

    private static final long serialVersionUID = 1L;

    private final IABSTableModel tableModel;

    protected final JTable table;

    /**
     * @param configuration the height of the rows, the stations' own when not positive
     */
    protected JTablePanelUI(int configuration) {
        super(new BorderLayout());
        tableModel = createTableModel();
        setTableModel(tableModel);
        TableColumnModel columns = createTableColumnModel();
        for (int i = 0; i < columns.getColumnCount(); i++) {
            TableColumn column = columns.getColumn(i);
            column.setHeaderValue(tableModel.getColumnName(column.getModelIndex()));
        }
        table = new JTable(tableModel, columns);
        table.setRowHeight(configuration > 0 ? configuration : TSSettings.TABLE_ROW_HEIGHT);
        table.setFont(TSSettings.TEXT_FONT);
        table.getTableHeader().setFont(TSSettings.TEXT_BOLD_FONT);
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        configureTable();
        add(new JScrollPane(table), BorderLayout.CENTER);
        setTablePreferredSize();
    }

    protected JTablePanelUI() {
        this(0);
    }

    /** The objects the list shows for the criteria. */
    public abstract ArrayList<?> getCollection_2(SelectionCriteria sc) throws Exception;

    /** The objects the list shows for the criteria: by default those of <code>getCollection_2</code>. */
    public Collection getCollection(SelectionCriteria sc) throws Exception {
        return getCollection_2(sc);
    }

    protected abstract IABSTableModel createTableModel();

    /** Keeps the model the list made. */
    protected abstract void setTableModel(IABSTableModel model);

    protected abstract TableColumnModel createTableColumnModel();

    /** Sets the renderers and editors of the table's columns. */
    protected abstract void configureTable();

    /** Lets go of what the list's subclass holds. */
    protected abstract void disposeChilds();

    public IABSTableModel getTableModel() {
        return tableModel;
    }

    public JTable getTable() {
        return table;
    }

    /** The list is as wide as its columns. */
    protected void setTablePreferredSize() {
        table.setPreferredScrollableViewportSize(new Dimension(table.getColumnModel().getTotalColumnWidth(), table.getRowHeight() * 8));
    }

    /** Lists the objects the criteria select. */
    public void populate(SelectionCriteria sc) {
        try {
            tableModel.setData(getCollection(sc));
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
    }

    /** Empties the list and lets go of what it holds. */
    public void dispose() {
        tableModel.removeAllRows();
        disposeChilds();
    }
}

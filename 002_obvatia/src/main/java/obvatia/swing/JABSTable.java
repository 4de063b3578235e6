package obvatia.swing;

import obvatia.swing.table.ABSPOTableModel;
import obvatia.swing.table.ABSTableSorter;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

/**
 * A table of a list: it shows the list's model through an {@link ABSTableSorter}, sorts its rows when a column's
 * header is clicked, and addresses its columns by their index in the model. A column with no title of its own takes its
 * model's column name. A row takes the colour its model gives it.
 */
public class JABSTable extends JTable {

    private static final long serialVersionUID = 1L;

    public JABSTable(TableModel model, TableColumnModel columnModel) {
        super(new ABSTableSorter(model), columnModel);
        setRowSorter(new TableRowSorter<>(getModel()));
        getTableHeader().setReorderingAllowed(false);
        for (int i = 0; i < columnModel.getColumnCount(); i++)
            if (columnModel.getColumn(i).getHeaderValue() == null)
                columnModel.getColumn(i).setHeaderValue(model.getColumnName(columnModel.getColumn(i).getModelIndex()));
    }

    /** The column of the model's column; <code>null</code> when the table does not show it. */
    public TableColumn getDataModelColumn(int modelColumn) {
        for (int i = 0; i < getColumnModel().getColumnCount(); i++)
            if (getColumnModel().getColumn(i).getModelIndex() == modelColumn)
                return getColumnModel().getColumn(i);
        return null;
    }

    /** Renders the model's column with the renderer, when the table shows it. */
    public void setCellRenderer(int modelColumn, TableCellRenderer renderer) {
        TableColumn column = getDataModelColumn(modelColumn);
        if (column != null)
            column.setCellRenderer(renderer);
    }

    /** Edits the model's column with the editor, when the table shows it. */
    public void setCellEditor(int modelColumn, TableCellEditor editor) {
        TableColumn column = getDataModelColumn(modelColumn);
        if (column != null)
            column.setCellEditor(editor);
    }

    /** The row of the model shown in the row of the table. */
    public int convertViewRowToModelRow(int viewRow) {
        return viewRow < 0 ? viewRow : convertRowIndexToModel(viewRow);
    }

    @Override
    public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
        Component c = super.prepareRenderer(renderer, row, column);
        TableModel model = ((ABSTableSorter) getModel()).getModel();
        if (!isRowSelected(row) && model instanceof ABSPOTableModel) {
            java.awt.Color color = ((ABSPOTableModel) model).getBackgroundColorForRow(convertRowIndexToModel(row));
            c.setBackground(color != null ? color : getBackground());
        }
        return c;
    }

    /** Lets go of the table's rows and editors, when the window that shows it closes for good. */
    public void actionDestroy() {
        if (isEditing())
            getCellEditor().cancelCellEditing();
        ((ABSTableSorter) getModel()).getModel().removeTableModelListener((ABSTableSorter) getModel());
    }
}

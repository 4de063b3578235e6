package obvatia.swing.table;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * The model a table ({@link obvatia.swing.JABSTable}) shows: the list's own model, whose rows the table sorts in its
 * view. Changes of the list's model are passed on.
 */
public class ABSTableSorter extends AbstractTableModel implements TableModelListener {

    private static final long serialVersionUID = 1L;

    private final TableModel model;

    public ABSTableSorter(TableModel model) {
        this.model = model;
        model.addTableModelListener(this);
    }

    /** The list's own model. */
    public TableModel getModel() {
        return model;
    }

    @Override
    public int getRowCount() {
        return model.getRowCount();
    }

    @Override
    public int getColumnCount() {
        return model.getColumnCount();
    }

    @Override
    public String getColumnName(int col) {
        return model.getColumnName(col);
    }

    @Override
    public Class<?> getColumnClass(int col) {
        return model.getColumnClass(col);
    }

    @Override
    public boolean isCellEditable(int row, int col) {
        return model.isCellEditable(row, col);
    }

    @Override
    public Object getValueAt(int row, int col) {
        return model.getValueAt(row, col);
    }

    @Override
    public void setValueAt(Object value, int row, int col) {
        model.setValueAt(value, row, col);
    }

    /** The list's model got other rows: the table shows them anew. */
    public void reallocateIndexes() {
        fireTableDataChanged();
    }

    @Override
    public void tableChanged(TableModelEvent e) {
        fireTableChanged(new TableModelEvent(this, e.getFirstRow(), e.getLastRow(), e.getColumn(), e.getType()));
    }
}

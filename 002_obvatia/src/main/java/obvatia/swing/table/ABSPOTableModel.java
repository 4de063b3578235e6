/*
 * Keeps a table model's rows, each a persistent object, in one list and tells the table of every
 * change through the events of AbstractTableModel. Whole-list changes (set, add many, remove,
 * clear) redraw all rows, while a single add or update announces only its own row. Subclasses give
 * the columns and what a cell shows.
 */
package obvatia.swing.table;

import obvatia.bl.PersistentObject;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.table.AbstractTableModel;

/**
 * A model of a list whose rows are persistent objects; its columns and what a cell shows are the subclass's.
 */
public abstract class ABSPOTableModel extends AbstractTableModel implements IABSTableModel {

    private static final long serialVersionUID = 1L;

    private final ArrayList<Object> data = new ArrayList<>();

    @Override
    public int getRowCount() {
        return data.size();
    }

    @Override
    public PersistentObject getObjectAt(int row) {
        // A row outside 0 to size-1, such as -1, answers null instead of throwing; the cast
        // assumes every element is a persistent object.
        return row >= 0 && row < data.size() ? (PersistentObject) data.get(row) : null;
    }

    @Override
    public void setData(Collection<?> objects) {
        data.clear();
        // A null collection leaves the model empty, and the table is told to redraw either way.
        if (objects != null)
            data.addAll(objects);
        fireTableDataChanged();
    }

    @Override
    public void setDataArray(ArrayList objects) {
        setData(objects);
    }

    /** Makes the objects the rows. */
    public void populate(Collection<?> objects) {
        setData(objects);
    }

    @Override
    public ArrayList getDataArray() {
        // The list itself is answered, so a change made through it reaches the rows but fires no
        // event.
        return data;
    }

    @Override
    public void addObject(PersistentObject po) {
        data.add(po);
        // With 3 rows before the add, the new object sits at index 3 and only row 3 is announced.
        fireTableRowsInserted(data.size() - 1, data.size() - 1);
    }

    @Override
    public void addObjects(Collection<?> objects) {
        data.addAll(objects);
        fireTableDataChanged();
    }

    @Override
    public void replaceObject(PersistentObject old, PersistentObject po) {
        // indexOf finds the first row whose object equals the old one; if none does, the new
        // object is appended as a new row.
        int row = data.indexOf(old);
        if (row < 0) {
            addObject(po);
            return;
        }
        updateObject(row, po);
    }

    @Override
    public void updateObject(int row, PersistentObject po) {
        data.set(row, po);
        fireTableRowsUpdated(row, row);
    }

    @Override
    public void removeObject(PersistentObject po) {
        // Only the first equal object is removed, and the table is redrawn even when nothing
        // matched.
        data.remove(po);
        fireTableDataChanged();
    }

    @Override
    public void removeAllRows() {
        data.clear();
        fireTableDataChanged();
    }

    @Override
    public boolean isColumnSuposeToShow(int col) {
        return true;
    }

    /** The colour of the row; <code>null</code>: the table's own. */
    public Color getBackgroundColorForRow(int row) {
        return null;
    }
}

package obvatia.swing.table;

import obvatia.bl.PersistentObject;
import obvatia.util.ABSResourceBundle;

import java.util.ArrayList;
import java.util.Collection;

import javax.swing.table.AbstractTableModel;

/**
 * A model of a list whose rows are persistent objects and whose columns are named by the keys of a resource
 * bundle; what a cell shows is the subclass's.
 */
public abstract class ABSTableModel extends AbstractTableModel implements IABSTableModel {

    private static final long serialVersionUID = 1L;

    private final ArrayList<Object> data = new ArrayList<>();

    private final transient ABSResourceBundle columnRes;

    private final String[] columnKeys;

    protected ABSTableModel(String bundleName, String... columnKeys) {
        this.columnRes = ABSResourceBundle.getBundle(bundleName);
        this.columnKeys = columnKeys;
    }

    @Override
    public int getColumnCount() {
        return columnKeys.length;
    }

    @Override
    public String getColumnName(int col) {
        return columnRes.getString(columnKeys[col]);
    }

    @Override
    public int getRowCount() {
        return data.size();
    }

    @Override
    public PersistentObject getObjectAt(int row) {
        return row >= 0 && row < data.size() ? (PersistentObject) data.get(row) : null;
    }

    @Override
    public void setData(Collection<?> objects) {
        data.clear();
        if (objects != null)
            data.addAll(objects);
        fireTableDataChanged();
    }

    @Override
    public ArrayList getDataArray() {
        return data;
    }

    @Override
    public void addObject(PersistentObject po) {
        data.add(po);
        fireTableRowsInserted(data.size() - 1, data.size() - 1);
    }

    @Override
    public void addObjects(Collection<?> objects) {
        data.addAll(objects);
        fireTableDataChanged();
    }

    @Override
    public void replaceObject(PersistentObject old, PersistentObject po) {
        int row = data.indexOf(old);
        if (row < 0) {
            addObject(po);
            return;
        }
        data.set(row, po);
        fireTableRowsUpdated(row, row);
    }

    @Override
    public void removeObject(PersistentObject po) {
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
}

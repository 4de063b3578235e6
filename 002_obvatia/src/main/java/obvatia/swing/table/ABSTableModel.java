package obvatia.swing.table;

import obvatia.util.ABSResourceBundle;

/**
 * A model of a list whose rows are persistent objects and whose columns are named by the keys of a resource
 * bundle (a column without a key is not shown); what a cell shows is the subclass's.
 */
public abstract class ABSTableModel extends ABSPOTableModel {

    private static final long serialVersionUID = 1L;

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

    /** The column's name; a column without a key has none. */
    @Override
    public String getColumnName(int col) {
        return columnKeys[col] == null ? "" : columnRes.getString(columnKeys[col]);
    }

    /** Whether the list shows the column: one with a key. */
    @Override
    public boolean isColumnSuposeToShow(int col) {
        return columnKeys[col] != null;
    }
}

package obvatia.swing.table;

import obvatia.bl.PersistentObject;

import java.util.ArrayList;
import java.util.Collection;

import javax.swing.table.TableModel;

/**
 * The model of a list of the client: its rows are persistent objects.
 */
public interface IABSTableModel extends TableModel {

    PersistentObject getObjectAt(int row);

    /** Makes the objects the rows, in place of those there were. */
    void setData(Collection<?> objects);

    /** Makes the objects the rows, in place of those there were. */
    void setDataArray(ArrayList objects);

    /** The objects of the rows. */
    ArrayList getDataArray();

    void addObject(PersistentObject po);

    void addObjects(Collection<?> objects);

    /** Puts the object in the row of the old one. */
    void replaceObject(PersistentObject old, PersistentObject po);

    /** Puts the object in the row. */
    void updateObject(int row, PersistentObject po);

    void removeObject(PersistentObject po);

    void removeAllRows();

    /** Whether the list shows the column. */
    boolean isColumnSuposeToShow(int col);

    void fireTableDataChanged();
}

package obvatia.swing;

import obvatia.bl.PersistentObject;

import java.awt.Color;
import java.awt.Component;
import java.util.Collection;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;

/**
 * A combo box of the client: it selects a persistent object by its ID, shows each item as
 * <code>getDisplayText</code> says, and reports a new selection as the property <code>selectedItem</code>.
 */
public class JABSComboBox extends JComboBox<Object> {

    private static final long serialVersionUID = 1L;

    private transient Object previousSelection;

    public JABSComboBox() {
        setRenderer(new DefaultListCellRenderer() {
            private static final long serialVersionUID = 1L;

            @Override
            public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                return super.getListCellRendererComponent(list, value == null ? " " : getDisplayText(value), index, isSelected, cellHasFocus);
            }
        });
    }

    /** The text the item is shown as. */
    protected String getDisplayText(Object item) {
        return String.valueOf(item);
    }

    /**
     * Makes the items the combo box's, with an empty one first if asked; the item selected stays so where it can,
     * else the first item is.
     */
    public void setItems(Collection<?> items, boolean withEmptyItem) {
        Object selected = getSelectedItem();
        removeAllItems();
        if (withEmptyItem)
            addItem(null);
        for (Object item : items)
            addItem(item);
        if (selected != null)
            setSelectedItem(selected);
    }

    /** Selects the item; a persistent object selects the item with its ID (none when there is no such item). */
    @Override
    public void setSelectedItem(Object item) {
        if (item instanceof PersistentObject) {
            Object found = null;
            for (int i = 0; i < getItemCount(); i++)
                if (getItemAt(i) instanceof PersistentObject && ((PersistentObject) getItemAt(i)).getID() == ((PersistentObject) item).getID())
                    found = getItemAt(i);
            item = found;
        }
        super.setSelectedItem(item);
    }

    @Override
    protected void selectedItemChanged() {
        super.selectedItemChanged();
        Object selected = getSelectedItem();
        firePropertyChange("selectedItem", previousSelection, selected);
        previousSelection = selected;
    }

    public void setBackGroundColor(Color color) {
        setBackground(color);
    }
}

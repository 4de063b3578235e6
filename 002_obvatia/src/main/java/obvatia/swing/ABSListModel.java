package obvatia.swing;

import obvatia.util.ExceptionHandler;

import java.util.ArrayList;
import java.util.Collection;

import javax.swing.AbstractListModel;

/**
 * The model of a list of objects to choose from, loaded (from the server) by <code>populate</code>.
 */
public abstract class ABSListModel extends AbstractListModel<Object> {

    private static final long serialVersionUID = 1L;

    private final ArrayList<Object> items = new ArrayList<>();

    /** The objects to choose from. */
    protected abstract Collection<?> loadItems() throws Exception;

    /** Loads the objects to choose from. */
    public void populate() {
        int old = items.size();
        items.clear();
        if (old > 0)
            fireIntervalRemoved(this, 0, old - 1);
        try {
            items.addAll(loadItems());
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
        if (!items.isEmpty())
            fireIntervalAdded(this, 0, items.size() - 1);
    }

    @Override
    public int getSize() {
        return items.size();
    }

    @Override
    public Object getElementAt(int index) {
        return items.get(index);
    }
}

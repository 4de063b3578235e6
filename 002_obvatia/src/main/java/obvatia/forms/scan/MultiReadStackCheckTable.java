package obvatia.forms.scan;

import obvatia.bl.scan.MultiReadStackCheckStackContents;
import obvatia.swing.JABSTablePanel;
import obvatia.util.SelectionCriteria;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A list of a stack check: it shows the rows the screen gives it and changes none (its tool bar only refreshes).
 */
abstract class MultiReadStackCheckTable extends JABSTablePanel {

    private static final long serialVersionUID = 1L;

    /** The rows it shows, as they are. */
    @Override
    public Collection getCollection(SelectionCriteria sc) {
        return new ArrayList<>(tableModel.getDataArray());
    }

    @Override
    protected void refreshToolbar() {
        super.refreshToolbar();
        adjustToolbarButtons(true);
    }

    /** Closes the list for good. */
    public boolean actionDestroy(boolean poolJPO) {
        actionDestroy();
        return true;
    }

    /** A cell of a line of contents: 0 customer, 1 product, 2 its description, 3 size, 4 quantity. */
    static Object contentsCell(MultiReadStackCheckStackContents c, int col) {
        Object[] values = { c.getCustomerNumber() + " " + c.getCustomerName(), c.getProductCode(), c.getProductDescription(), c.getSizeCode(),
                c.getNoPieces() };
        return values[col];
    }
}

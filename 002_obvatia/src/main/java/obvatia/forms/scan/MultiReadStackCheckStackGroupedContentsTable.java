package obvatia.forms.scan;

import obvatia.bl.scan.MultiReadStackCheckStackContents;
import obvatia.swing.table.ABSTableModel;
import obvatia.swing.table.IABSTableModel;

/**
 * The contents of a stack checked, grouped: a line a customer, product and size, with its number of pieces.
 */
class MultiReadStackCheckStackGroupedContentsTable extends MultiReadStackCheckTable {

    private static final long serialVersionUID = 1L;

    @Override
    protected IABSTableModel initTableModel() {
        return new ABSTableModel("MultiReadScan_Res", "colCustomer", "colProduct", "colDescription", "colSize", "colQuantity") {
            private static final long serialVersionUID = 1L;

            @Override
            public Object getValueAt(int row, int col) {
                return contentsCell((MultiReadStackCheckStackContents) getObjectAt(row), col);
            }
        };
    }
}

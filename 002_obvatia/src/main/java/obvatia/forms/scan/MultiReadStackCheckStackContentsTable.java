/*
 * Lists each item of a checked stack on its own line, with its tag code first. The remaining
 * columns come from the shared contentsCell of MultiReadStackCheckTable.
 */
package obvatia.forms.scan;

import obvatia.bl.scan.MultiReadStackCheckStackContents;
import obvatia.swing.table.ABSTableModel;
import obvatia.swing.table.IABSTableModel;

/**
 * The contents of a stack checked, an item a line: its tag, customer, product and size.
 */
class MultiReadStackCheckStackContentsTable extends MultiReadStackCheckTable {

    private static final long serialVersionUID = 1L;

    @Override
    protected IABSTableModel initTableModel() {
        return new ABSTableModel("MultiReadScan_Res", "colTag", "colCustomer", "colProduct", "colDescription", "colSize") {
            private static final long serialVersionUID = 1L;

            @Override
            public Object getValueAt(int row, int col) {
                MultiReadStackCheckStackContents item = (MultiReadStackCheckStackContents) getObjectAt(row);
                // Column 0 is the tag, so the other columns shift down by one. For example, column
                // 3 asks contentsCell for index 2, the product description, and column 5 asks for
                // index 4, the quantity.
                return col == 0 ? item.getIdCode() : contentsCell(item, col - 1);
            }
        };
    }
}

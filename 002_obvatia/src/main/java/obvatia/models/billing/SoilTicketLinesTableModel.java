package obvatia.models.billing;

import obvatia.bl.billing.SoilLine;
import obvatia.swing.table.ABSTableModel;

import java.util.HashMap;
import java.util.Map;

/**
 * The lines of a soil count or soil ticket: a product each, with its counts. Columns: 1 product, 2 quantity, 3
 * product group, 4 count to add (entered), 5 count, 6 abused count to add (entered), 7 abused count, 9 the line's
 * counts entered in this form. The columns of rejects, shortages and customer counts are not kept here (-1).
 */
public class SoilTicketLinesTableModel extends ABSTableModel {

    private static final long serialVersionUID = 1L;

    /** The column where rejects are entered; -1: none. */
    public final int colEditRejected = -1;

    /** The column where shortages are entered; -1: none. */
    public final int colEditShortage = -1;

    /** The column where the customer's counts are entered; -1: none. */
    public final int colEditCustomer = -1;

    /** What was entered in the entry columns (4, 6), by row and column. */
    private final Map<String, Object> entered = new HashMap<>();

    public SoilTicketLinesTableModel() {
        super("SoilCountEntry_Res", null, "colProduct", "colQuantity", "colProductGroup", "colAddCount", "colCount", "colAddAbused", "colAbused", null,
                "colEntered");
    }

    @Override
    public Object getValueAt(int row, int col) {
        SoilLine line = (SoilLine) getObjectAt(row);
        switch (col) {
            case 1:
                return line.getProduct() == null ? "" : line.getProduct().getCode();
            case 2:
                return line.getCountKeyPad() + line.getCountAbused();
            case 3:
                return line.getProduct() == null || line.getProduct().getProductGroup() == null ? ""
                        : line.getProduct().getProductGroup().getLegacyProductGroupCode();
            case 4:
            case 6:
                return entered.get(row + ":" + col);
            case 5:
                return line.getCountKeyPad();
            case 7:
                return line.getCountAbused();
            case 9:
                return line.getCountedTyped() + " / " + line.getAbusedTyped();
            default:
                return null;
        }
    }

    /** The counts to add are entered. */
    @Override
    public boolean isCellEditable(int row, int col) {
        return col == 4 || col == 6;
    }

    @Override
    public void setValueAt(Object value, int row, int col) {
        setValueAt(value, row, col, true);
    }

    /** Keeps what is entered in the entry column of the row (<code>null</code>: the cell is emptied), shown when asked. */
    public void setValueAt(Object value, int row, int col, boolean show) {
        if (value == null)
            entered.remove(row + ":" + col);
        else
            entered.put(row + ":" + col, value);
        if (show)
            fireTableCellUpdated(row, col);
    }
}

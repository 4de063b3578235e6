package obvatia.ts.newts.uhf;

import obvatia.bl.scan.MultiReadExceptionReasonInfo;
import obvatia.swing.table.ABSTableModel;

/**
 * The rows of the exceptions of a multi-read scan batch: a reason each, with how many tags it rejected.
 */
public class MultiReadExceptionReasonInfoTableModelTS extends ABSTableModel {

    private static final long serialVersionUID = 1L;

    public MultiReadExceptionReasonInfoTableModelTS() {
        super("MultiReadScan_Res", "colReason", "colQuantity");
    }

    @Override
    public Object getValueAt(int row, int col) {
        MultiReadExceptionReasonInfo reason = (MultiReadExceptionReasonInfo) getObjectAt(row);
        return col == 0 ? reason.getReasonDescription() : reason.getQuantity();
    }

    /** How many tags were rejected for all reasons. */
    public long getNoOfRejectedItems() {
        long rejected = 0;
        for (Object reason : getDataArray())
            rejected += ((MultiReadExceptionReasonInfo) reason).getQuantity();
        return rejected;
    }
}

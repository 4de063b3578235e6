package obvatia.forms.scan;

import obvatia.swing.table.IABSTableModel;
import obvatia.ts.newts.uhf.MultiReadExceptionReasonInfoTableModelTS;

/**
 * The exceptions of a stack checked: a line a reason tags were rejected for, with how many.
 */
class MultiReadStackCheckStackExceptionsTable extends MultiReadStackCheckTable {

    private static final long serialVersionUID = 1L;

    @Override
    protected IABSTableModel initTableModel() {
        return new MultiReadExceptionReasonInfoTableModelTS();
    }
}

package obvatia.ts.newts.uhf;

import obvatia.scan.multiread.view.table.IMultiReadExceptionReasonInfoTable;

/**
 * The list of the exceptions of a touch-screen multi-read screen: the tags rejected by reason on every screen.
 */
public class MultiReadExceptionReasonInfoTableFactoryTS {

    private MultiReadExceptionReasonInfoTableFactoryTS() {
    }

    public static IMultiReadExceptionReasonInfoTable getTable(int screenType) {
        return new MultiReadExceptionReasonInfoTableTS(null);
    }
}

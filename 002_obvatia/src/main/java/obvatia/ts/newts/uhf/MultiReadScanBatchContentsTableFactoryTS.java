package obvatia.ts.newts.uhf;

import obvatia.scan.multiread.view.table.IMultiReadBatchContentsTable;

/**
 * The list of the contents of a touch-screen multi-read screen: a line a customer, product and size on every screen.
 */
public class MultiReadScanBatchContentsTableFactoryTS {

    private MultiReadScanBatchContentsTableFactoryTS() {
    }

    public static IMultiReadBatchContentsTable getTable(int screenType) {
        return new MultiReadStackCheckContentsTableTS();
    }
}

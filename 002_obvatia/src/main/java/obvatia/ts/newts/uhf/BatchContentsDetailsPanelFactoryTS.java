package obvatia.ts.newts.uhf;

import obvatia.scan.multiread.view.GeneralMultiReadPanel;
import obvatia.scan.multiread.view.IBatchContentsDetailsPanel;
import obvatia.ts.exchangecart.cleancount.MultiReadCleanReturnDetailsPanel;
import obvatia.ts.exchangecart.cleancount.MultiReadSoilWeighingDetailsPanel;

/**
 * The details panel of a touch-screen multi-read screen: the clean return's and the soil weighing's; a stack check
 * has none.
 */
public class BatchContentsDetailsPanelFactoryTS {

    private BatchContentsDetailsPanelFactoryTS() {
    }

    public static IBatchContentsDetailsPanel getBatchContentsDetailsPanel(int screenType) {
        switch (screenType) {
            case GeneralMultiReadPanel.CLEAN_RETURN:
                return new MultiReadCleanReturnDetailsPanel();
            case GeneralMultiReadPanel.SOIL_WEIGHING:
                return new MultiReadSoilWeighingDetailsPanel();
            default:
                return null;
        }
    }
}

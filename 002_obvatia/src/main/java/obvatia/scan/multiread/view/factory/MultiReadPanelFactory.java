package obvatia.scan.multiread.view.factory;

import obvatia.scan.multiread.configuration.ConfigurationFactory;
import obvatia.scan.multiread.configuration.ConfigurationManager;
import obvatia.scan.multiread.view.AllowConfirmMultiReadPanel;
import obvatia.scan.multiread.view.AllowConfirmMultiReadShipmentMultiReadPanel;
import obvatia.scan.multiread.view.AllowConfirmRejectScanMultiReadPanel;
import obvatia.scan.multiread.view.GeneralMultiReadPanel;

/**
 * The multi-read screens of the client's multi-read dialog, by screen type: the outscan of a shipment, the reject
 * scan of an inscan, and the others (the inscan with its switch to the reject scan, the stack check, ...) that read,
 * check and confirm. The configuration given is the one the framework uses.
 */
public class MultiReadPanelFactory {

    /** The inscan. */
    public static final int INSCAN = 2;

    /** The outscan of a shipment. */
    public static final int SHIPMENT = 15;

    /** The reject scan of an inscan. */
    public static final int REJECT_SCAN = 21;

    public MultiReadPanelFactory(ConfigurationManager configurationManager) {
        ConfigurationFactory.setConfigurationManager(configurationManager);
    }

    public GeneralMultiReadPanel getMultiReadPanel(int screenType) {
        switch (screenType) {
            case SHIPMENT:
                return new AllowConfirmMultiReadShipmentMultiReadPanel(screenType);
            case REJECT_SCAN:
                return new AllowConfirmRejectScanMultiReadPanel(screenType);
            default:
                return new AllowConfirmMultiReadPanel(screenType);
        }
    }
}

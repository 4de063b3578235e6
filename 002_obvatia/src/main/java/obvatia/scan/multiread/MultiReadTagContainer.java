package obvatia.scan.multiread;

import obvatia.bl.scan.MultiReadScanBatch;
import obvatia.scan.multiread.listeners.MultiReadAntennaStatusListener;
import obvatia.scan.multiread.listeners.MultiReadScanAgainListener;
import obvatia.scan.multiread.listeners.MultiReadScanListener;
import obvatia.scan.multiread.listeners.MultiReadValidationListener;

/**
 * Collects the tags a multi-read device reads, has them validated by the server and processes those validated; it
 * tells its listeners what it reads, validates and what the antennas do.
 */
public interface MultiReadTagContainer extends MultiReadScanListener, MultiReadScanAgainListener, MultiReadValidationListener {

    void addMultiReadValidationListener(MultiReadValidationListener listener);

    void addMultiReadScanListener(MultiReadScanListener listener);

    void addMultiReadScanAgainListener(MultiReadScanAgainListener listener);

    void addMultiReadAntennaStatusListener(MultiReadAntennaStatusListener listener);

    /** Processes the tags validated so far. */
    void processValidatedItems();

    /** Starts a new multi-read scan batch. */
    MultiReadScanBatch createMultiReadScanBatch();

    void deleteMultiReadScanBatch();

    void shutdownContainer();
}

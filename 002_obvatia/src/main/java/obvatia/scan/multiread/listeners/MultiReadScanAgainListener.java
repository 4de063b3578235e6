package obvatia.scan.multiread.listeners;

import obvatia.comm.MultiReadScanEvent;

/**
 * Is given a tag each time it is read again.
 */
public interface MultiReadScanAgainListener {

    void multiReadScanPerformedAgain(MultiReadScanEvent event);
}

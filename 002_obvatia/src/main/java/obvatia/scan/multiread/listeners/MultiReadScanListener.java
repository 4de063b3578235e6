package obvatia.scan.multiread.listeners;

import obvatia.comm.MultiReadScanEvent;

/**
 * Is given each new tag read.
 */
public interface MultiReadScanListener {

    void multiReadScanPerformed(MultiReadScanEvent event);
}

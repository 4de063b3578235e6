package obvatia.scan.multiread.tagfilters;

import obvatia.comm.MultiReadScanEvent;

/**
 * Decides whether a code read is a valid scan: it answers the event, marked valid or not, or <code>null</code> when it
 * is to be ignored.
 */
public interface ScanningFilter {

    MultiReadScanEvent getValidEvent(MultiReadScanEvent event);

    /** The kind of codes the filter knows. */
    Type getType();
}

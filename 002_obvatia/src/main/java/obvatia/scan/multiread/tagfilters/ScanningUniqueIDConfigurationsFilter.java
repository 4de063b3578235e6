package obvatia.scan.multiread.tagfilters;

import obvatia.comm.MultiReadScanEvent;

import java.util.regex.Pattern;

/**
 * Lets the codes through that are unique IDs: letters and digits, after the filter it wraps (if any) let them
 * through; the code is taken in upper case, as unique IDs are kept.
 */
public class ScanningUniqueIDConfigurationsFilter implements ScanningFilter {

    private static final Pattern UNIQUE_ID = Pattern.compile("[0-9A-Z]+");

    private final ScanningFilter filter;

    public ScanningUniqueIDConfigurationsFilter(ScanningFilter filter) {
        this.filter = filter;
    }

    @Override
    public MultiReadScanEvent getValidEvent(MultiReadScanEvent event) {
        if (event == null || event.getBarcode() == null)
            return event;
        MultiReadScanEvent uniqueID = new MultiReadScanEvent(event.getBarcode().trim().toUpperCase());
        uniqueID.setValid(UNIQUE_ID.matcher(uniqueID.getBarcode()).matches());
        if (filter != null && uniqueID.isValid())
            return filter.getValidEvent(uniqueID);
        return uniqueID;
    }

    @Override
    public Type getType() {
        return filter == null ? Type.SERIAL : filter.getType();
    }
}

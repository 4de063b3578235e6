/*
 * Marks each event valid or not and returns it, never null, so no read is dropped here.
 */
package obvatia.scan.multiread.tagfilters;

import obvatia.bl.uhf.UHFTagFilter;
import obvatia.comm.MultiReadScanEvent;

import java.util.regex.Pattern;

/**
 * Lets UHF tags through: 96-bit EPCs (24 hexadecimal digits), with the prefix of the tag filter when one is given.
 */
public class ScanningUHFTagFilter implements ScanningFilter {

    private static final Pattern EPC_96 = Pattern.compile("[0-9A-Fa-f]{24}");

    private final UHFTagFilter tagFilter;

    public ScanningUHFTagFilter(UHFTagFilter tagFilter) {
        this.tagFilter = tagFilter;
    }

    @Override
    public MultiReadScanEvent getValidEvent(MultiReadScanEvent event) {
        String code = event.getBarcode();
        // With no tag filter, or a null or empty prefix, any 24-digit hexadecimal code passes. The
        // prefix is compared without regard to case, so prefix "e2" accepts a code starting "E2".
        String prefix = tagFilter == null ? null : tagFilter.getTagPrefix();
        event.setValid(code != null && EPC_96.matcher(code).matches()
                && (prefix == null || prefix.isEmpty() || code.toUpperCase().startsWith(prefix.toUpperCase())));
        return event;
    }

    @Override
    public Type getType() {
        return Type.UHF;
    }
}

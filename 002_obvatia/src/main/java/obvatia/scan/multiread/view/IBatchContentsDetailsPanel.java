package obvatia.scan.multiread.view;

import obvatia.bl.scan.MultiReadStackCheckStackContents;

import java.util.List;
import java.util.function.Consumer;

/**
 * The details of the contents read at a multi-read screen; a code can be entered by hand while it does not read.
 */
public interface IBatchContentsDetailsPanel {

    void showContents(List<MultiReadStackCheckStackContents> contents);

    /** Where a code entered by hand goes. */
    void setManualEntry(Consumer<String> manualEntry);
}

package obvatia.scan.multiread.view;

import obvatia.bl.scan.MultiReadStackCheckStackContents;
import obvatia.scan.multiread.view.listeners.ContentDetailsPanelListener;

import java.util.List;
import java.util.function.Consumer;

/**
 * The details of the contents read at a multi-read screen; a code can be entered by hand while it does not read.
 */
public interface IBatchContentsDetailsPanel {

    void showContents(List<MultiReadStackCheckStackContents> contents);

    /** Where a code entered by hand goes. */
    void setManualEntry(Consumer<String> manualEntry);

    /** The listener is told what the user asks of the panel (such as another mode of the screen). */
    void addContentDetailPanelListener(ContentDetailsPanelListener listener);

    void removeContentDetailPanelListener(ContentDetailsPanelListener listener);
}

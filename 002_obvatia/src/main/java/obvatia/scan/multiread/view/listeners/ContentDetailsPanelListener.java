package obvatia.scan.multiread.view.listeners;

import obvatia.scan.multiread.view.events.ContentDetailsPanelEvent;

/**
 * Is told what the user asked of the details panel of a multi-read screen.
 */
public interface ContentDetailsPanelListener {

    void contentDetailsPanelEventOccurred(ContentDetailsPanelEvent event);
}

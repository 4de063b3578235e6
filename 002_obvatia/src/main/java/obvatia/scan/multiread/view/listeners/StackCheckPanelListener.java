package obvatia.scan.multiread.view.listeners;

import obvatia.scan.multiread.view.events.StackCheckPanelEvent;

/**
 * A stack-check panel: it is told what a check of the stack found.
 */
public interface StackCheckPanelListener {

    void stackCheckPanelEventOccurred(StackCheckPanelEvent event);
}

package obvatia.scan.multiread.tasks;

import obvatia.bl.scan.MultiReadStackCheckStackContents;
import obvatia.scan.multiread.view.events.StackCheckPanelEvent;
import obvatia.scan.multiread.view.listeners.StackCheckPanelListener;

import java.util.List;

/**
 * A check of a stack's contents whose result the stack-check panels are told.
 */
public interface StackCheckPurgeInterface {

    void setContentList(List<MultiReadStackCheckStackContents> contentList);

    void addStackCheckPanelListener(StackCheckPanelListener listener);

    void removeStackCheckPanelListener(StackCheckPanelListener listener);

    void notifyStackCheckPanelListeners(StackCheckPanelEvent event);
}

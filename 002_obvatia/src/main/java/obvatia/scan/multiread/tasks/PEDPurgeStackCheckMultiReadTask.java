/*
 * Checks a stack-check content list with a content validator and a size validator and reports the
 * outcome to registered panel listeners. setContentList must be called before run. It gives the
 * same list to both validators. run does nothing for a null or empty list. Otherwise it sends one
 * "update_screen" event whose flags are the negated validator results, so true means that check
 * failed.
 */
package obvatia.scan.multiread.tasks;

import obvatia.bl.scan.MultiReadStackCheckStackContents;
import obvatia.scan.multiread.view.events.StackCheckPanelEvent;
import obvatia.scan.multiread.view.listeners.StackCheckPanelListener;

import java.util.ArrayList;
import java.util.List;

public class PEDPurgeStackCheckMultiReadTask implements Runnable, StackCheckPurgeInterface {

    private StackCheckSizeValidator sizeValidator = new StackCheckSizeValidator();
    private StackCheckContentValidator contentValidator = new StackCheckContentValidator();
    private List<MultiReadStackCheckStackContents> contentList;
    /**
     * A plain list: a listener added twice receives each event twice, and remove drops only one
     * occurrence.
     */
    private List<StackCheckPanelListener> stackCheckPanelListeners = new ArrayList<>();

    @Override
    public void run() {
        if (contentList == null || contentList.size() == 0)
            return;

        // The content flag comes first, then the size flag, both inverted. For example, valid
        // content with an invalid size gives false, true.
        notifyStackCheckPanelListeners(new StackCheckPanelEvent("update_screen"
                , !contentValidator.isValid()
                , !sizeValidator.isValid()));
    }

    @Override
    public void setContentList(List<MultiReadStackCheckStackContents> contentList) {
        this.contentList = contentList;
        contentValidator.setContentList(contentList);
        sizeValidator.setContentList(contentList);
    }

    @Override
    public void addStackCheckPanelListener(StackCheckPanelListener listener) {
        stackCheckPanelListeners.add(listener);
    }

    @Override
    public void removeStackCheckPanelListener(StackCheckPanelListener listener) {
        stackCheckPanelListeners.remove(listener);
    }

    @Override
    public void notifyStackCheckPanelListeners(StackCheckPanelEvent event) {
        // Listeners are called in registration order on whatever thread runs the task.
        stackCheckPanelListeners.forEach(listener -> listener.stackCheckPanelEventOccurred(event));
    }
}

package obvatia.scan.multiread.view.events;

/**
 * What a check of a stack found, for the stack-check panels: the action asked of them, and whether the stack's
 * contents or size are wrong.
 */
public class StackCheckPanelEvent {

    private final String action;

    private final boolean contentInvalid;

    private final boolean sizeInvalid;

    public StackCheckPanelEvent(String action, boolean contentInvalid, boolean sizeInvalid) {
        this.action = action;
        this.contentInvalid = contentInvalid;
        this.sizeInvalid = sizeInvalid;
    }

    public String getAction() {
        return action;
    }

    public boolean isContentInvalid() {
        return contentInvalid;
    }

    public boolean isSizeInvalid() {
        return sizeInvalid;
    }
}

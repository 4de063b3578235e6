package obvatia.scan.multiread.view.events;

/**
 * What a multi-read screen asks of the dialog that holds it: {@link #PRINT} (its note was printed) or {@link #CLOSE}.
 */
public class GeneralMultiReadPanelActionEvent {

    public static final int PRINT = 1;

    public static final int CLOSE = 2;

    private final int operation;

    public GeneralMultiReadPanelActionEvent(int operation) {
        this.operation = operation;
    }

    public int getOperation() {
        return operation;
    }
}

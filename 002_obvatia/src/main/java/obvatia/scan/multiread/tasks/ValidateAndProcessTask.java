package obvatia.scan.multiread.tasks;

import obvatia.bl.scan.MultiReadScanBatch;
import obvatia.comm.MultiReadScanEvent;
import obvatia.proxy.ProxyAppServer;
import obvatia.scan.multiread.MultiReadScanBatchManager;
import obvatia.scan.multiread.events.MultiReadValidationEvent;
import obvatia.scan.multiread.exceptions.ExceptionHandlerFactory;
import obvatia.scan.multiread.listeners.MultiReadValidationListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Sends the tags read at a stack-check screen to the server: to validate them, as the next sub-batch of the current
 * multi-read scan batch (the server answers the stack's contents; the unknown tags are rejected), or to process the
 * batch's tags validated. The listeners are told when it starts and what it found.
 */
public class ValidateAndProcessTask implements Runnable {

    private final int screen;

    private final TaskOperationType operation;

    private final Set<MultiReadScanEvent> events;

    private final List<MultiReadValidationListener> listeners = new CopyOnWriteArrayList<>();

    public ValidateAndProcessTask(int screen, TaskOperationType operation, Set<MultiReadScanEvent> events) {
        this.screen = screen;
        this.operation = operation;
        this.events = events;
    }

    public void addMultiReadValidationListener(MultiReadValidationListener listener) {
        listeners.add(listener);
    }

    /**
     * Does the work for the current batch; without one (tags a reader reports after the batch was accepted and
     * deleted, until a new one starts) there is nothing to validate or process them into, and it does nothing.
     */
    @Override
    public void run() {
        MultiReadScanBatch batch = MultiReadScanBatchManager.getInstance().get();
        if (batch == null)
            return;
        listeners.forEach(MultiReadValidationListener::multiReadBatchValidationStarted);
        try {
            MultiReadValidationEvent event = new MultiReadValidationEvent();
            event.setScanEvents(events);
            if (operation == TaskOperationType.VALIDATE) {
                ArrayList<String> tags = new ArrayList<>();
                events.forEach(e -> tags.add(e.getBarcode()));
                event.getStackCheckData().setContents(ProxyAppServer.getInstance().getScanMgr()
                        .validateMultiReadStackCheck(batch.getID(), MultiReadScanBatchManager.getInstance().nextSubBatch(), tags));
            } else {
                ProxyAppServer.getInstance().getScanMgr().processMultiReadScanBatch(batch.getID());
                event.setProcessing(true);
            }
            listeners.forEach(l -> l.multiReadBatchValidationFinished(event));
        } catch (Exception e) {
            ExceptionHandlerFactory.getFactory().handle(e, "Screen " + screen + ": the tags read cannot be " + operation.name().toLowerCase() + "d");
        }
    }
}

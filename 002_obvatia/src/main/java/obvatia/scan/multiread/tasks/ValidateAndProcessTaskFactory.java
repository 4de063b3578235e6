package obvatia.scan.multiread.tasks;

import obvatia.comm.MultiReadScanEvent;

import java.util.Set;

/**
 * The task that validates or processes the tags read at a multi-read screen.
 */
public class ValidateAndProcessTaskFactory {

    private ValidateAndProcessTaskFactory() {
    }

    public static ValidateAndProcessTask getTask(int screen, TaskOperationType operation, Set<MultiReadScanEvent> events) {
        return new ValidateAndProcessTask(screen, operation, events);
    }
}

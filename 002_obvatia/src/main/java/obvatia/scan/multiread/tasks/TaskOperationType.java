package obvatia.scan.multiread.tasks;

/**
 * What a task does with the tags read: validates them, or processes those validated.
 */
public enum TaskOperationType {
    VALIDATE, PROCESS
}

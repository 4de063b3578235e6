package obvatia.scan.multiread.exceptions;

/**
 * Handles the errors of the multi-read framework as the application showing it does.
 */
public interface ExceptionManager {

    void handle(Exception e, String message);
}

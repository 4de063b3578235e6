package obvatia.util;

/**
 * The caller cancelled the process that is running.
 */
public class ProcessCancelledException extends Exception {

    private static final long serialVersionUID = 1L;

    public ProcessCancelledException(String message) {
        super(message);
    }
}

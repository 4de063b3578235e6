package obvatia.util;

/**
 * The caller cancelled the process that is running. It is unchecked: it passes through the process's own
 * handling of its errors, up to the code that started it.
 */
public class ProcessCancelledException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public ProcessCancelledException(String message) {
        super(message);
    }
}

package obvatia.util;

/**
 * The caller cancelled the process that is running. Unchecked: any step of a process that reports its progress
 * can stop it.
 */
public class ProcessCancelledException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public ProcessCancelledException(String message) {
        super(message);
    }
}

package obvatia.util;

/**
 * Thrown when a second instance of a class that may exist only once is created.
 */
public class SingletonException extends Exception {

    /**
     * Kept at 1: changing it makes instances serialized under the old value unreadable.
     */
    private static final long serialVersionUID = 1L;

    public SingletonException(String message) {
        super(message);
    }
}

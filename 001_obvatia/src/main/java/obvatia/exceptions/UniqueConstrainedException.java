package obvatia.exceptions;

/**
 * Thrown when a record would break a unique key of its table.
 */
public class UniqueConstrainedException extends ServerArchipelException {

    private static final long serialVersionUID = 1L;

    public UniqueConstrainedException(String message, String detail) {
        super(message, detail);
    }
}

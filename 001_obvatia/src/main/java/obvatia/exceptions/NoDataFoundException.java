package obvatia.exceptions;

/**
 * Thrown when a record that is looked for is not in the database.
 */
public class NoDataFoundException extends ServerArchipelException {

    private static final long serialVersionUID = 1L;

    public NoDataFoundException(String message, String detail) {
        super(message, detail);
    }
}

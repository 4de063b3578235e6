package obvatia.exceptions;

/**
 * Thrown when a query that always answers with a row answered with none.
 */
public class ExhaustedResultSetException extends ServerArchipelException {

    private static final long serialVersionUID = 1L;

    public ExhaustedResultSetException(String message) {
        super(message);
    }
}

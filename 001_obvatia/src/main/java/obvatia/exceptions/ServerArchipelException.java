package obvatia.exceptions;

/**
 * The exception that the server's business and persistence code throws to its caller: a message for the user
 * and, where there is one, the technical detail behind it.
 */
public class ServerArchipelException extends Exception {

    private static final long serialVersionUID = 1L;

    private final String detail;

    public ServerArchipelException(String message) {
        this(message, null);
    }

    public ServerArchipelException(String message, String detail) {
        super(message);
        this.detail = detail;
    }

    /** The message of the error this one reports: its cause's, else its own. */
    public String getOriginalMessage() {
        return getCause() != null && getCause().getMessage() != null ? getCause().getMessage() : getMessage();
    }

    public String getDetail() {
        return detail;
    }

    @Override
    public String toString() {
        return detail == null ? getMessage() : getMessage() + " (" + detail + ")";
    }
}

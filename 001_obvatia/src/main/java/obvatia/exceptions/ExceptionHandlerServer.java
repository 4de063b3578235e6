package obvatia.exceptions;

import java.sql.SQLException;

/**
 * The server's handling of errors: every error is logged, and <code>handle</code> hands it on to the caller as a
 * {@link ServerArchipelException}.
 */
public class ExceptionHandlerServer extends ExceptionHandlerBase {

    /** Vendor code of a query or update that found no row (Oracle's ORA-01403). */
    public static final int NO_DATA_FOUND = 1403;

    /**
     * Logs the error and throws it to the caller as a <code>ServerArchipelException</code>.
     */
    public static void handle(Exception e) throws ServerArchipelException {
        log.error(e.getMessage(), e);
        if (e instanceof ServerArchipelException)
            throw (ServerArchipelException) e;
        if (e instanceof SQLException && ((SQLException) e).getErrorCode() == NO_DATA_FOUND)
            throw new NoDataFoundException("No data found", e.getMessage());
        ServerArchipelException sae = new ServerArchipelException(e.getMessage() != null ? e.getMessage() : e.toString(), e.toString());
        sae.initCause(e);
        throw sae;
    }

    /**
     * Logs the error with the message, without handing it on.
     */
    public static void handleWithLogOnly(Exception e, String message) {
        log.error(message, e);
    }

    /**
     * Writes a line to the server's log and its console.
     */
    public static void addToLog(String message) {
        log.info(message);
    }
}

package obvatia.bl.session;

import obvatia.exceptions.ServerArchipelException;

/**
 * Thrown when work is asked of the application server while it stops.
 */
public class AppServerStoppedException extends ServerArchipelException {

    private static final long serialVersionUID = 1L;

    public AppServerStoppedException(String message) {
        super(message);
    }
}

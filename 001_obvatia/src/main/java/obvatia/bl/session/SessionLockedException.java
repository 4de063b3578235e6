package obvatia.bl.session;

import obvatia.exceptions.ServerArchipelException;

/**
 * Thrown when a session cannot be made because what it would work on is locked by another session.
 */
public class SessionLockedException extends ServerArchipelException {

    /**
     * Kept fixed so that instances serialized with this version of the class stay readable.
     */
    private static final long serialVersionUID = 1L;

    public SessionLockedException(String message) {
        super(message);
    }
}

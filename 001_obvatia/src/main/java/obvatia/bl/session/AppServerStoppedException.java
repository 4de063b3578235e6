package obvatia.bl.session;

/**
 * The application server stopped, so what was asked of it cannot go on.
 */
public class AppServerStoppedException extends Exception {

    private static final long serialVersionUID = 1L;

    public AppServerStoppedException(String message) {
        super(message);
    }
}

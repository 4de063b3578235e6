package obvatia.dal;

import obvatia.exceptions.ExceptionHandlerServer;

/**
 * Closes the result sets and statements of a query.
 */
public final class DbUtils {

    private DbUtils() {
    }

    /**
     * Closes each resource that is not <code>null</code>; a failure to close one is logged and the others are
     * still closed.
     */
    public static void close(AutoCloseable... resources) {
        for (AutoCloseable resource : resources) {
            if (resource == null)
                continue;
            try {
                resource.close();
            } catch (Exception e) {
                ExceptionHandlerServer.handleWithLogOnly(e, "Cannot close " + resource);
            }
        }
    }
}

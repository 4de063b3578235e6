package obvatia.exceptions;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Writes the messages and errors of a process to its log.
 */
public class ExceptionHandlerBase {

    protected static final Logger log = Logger.getLogger("obvatia");

    private static boolean debugWorkingMode = Boolean.getBoolean("obvatia.debug");

    public static boolean isDebugWorkingMode() {
        return debugWorkingMode;
    }

    /**
     * Writes a line to the log; the level runs from 1 (detail) to 5 (fatal).
     */
    public static void addToLogOnly(String message, int level) {
        log.log(toLevel(level), message);
    }

    private static Level toLevel(int level) {
        if (level <= 2) return Level.DEBUG;
        if (level == 3) return Level.INFO;
        if (level == 4) return Level.WARN;
        return Level.ERROR;
    }
}

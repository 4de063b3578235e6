package obvatia.util;

import org.apache.log4j.Logger;

/**
 * The handling of errors of a program of the system: where its error log is written.
 */
public class ExceptionHandler {

    /**
     * The name of the log file <code>name</code>, after the prefix (a folder or a program's name, or nothing).
     */
    public static String getFileName(String prefix, String name) {
        return prefix + name + ".log";
    }

    /** Logs the error of a process that goes on without the work that failed. */
    public static void handle(Exception e) {
        Logger.getLogger("obvatia").error(e.getMessage(), e);
    }
}

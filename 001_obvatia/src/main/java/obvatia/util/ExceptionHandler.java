package obvatia.util;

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
}

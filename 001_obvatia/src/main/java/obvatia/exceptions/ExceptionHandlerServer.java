package obvatia.exceptions;

import obvatia.bl.ServerMgr;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * The server's handling of errors: every error is logged, and <code>handle</code> hands it on to the caller as a
 * {@link ServerArchipelException}.
 */
public class ExceptionHandlerServer extends ExceptionHandlerBase {

    /** Vendor code of a query or update that found no row (Oracle's ORA-01403). */
    public static final int NO_DATA_FOUND = 1403;

    /** Vendor code of an insert or update that broke a unique index (Oracle's ORA-00001). */
    public static final int DUP_VAL_ON_INDEX = 1;

    /** Vendor code of an insert or update that broke a primary or unique key on the server's database (H2). */
    public static final int PRIMARY_KEY_VIOLATED = 23505;

    /** Vendor code of a value read as a type its column cannot give (Oracle's driver error 17004). */
    public static final int INVALID_COLUMN_TYPE = 17004;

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
     * Logs the error with the message and throws it to the caller as a <code>ServerArchipelException</code> with
     * that message.
     */
    public static void handle(Exception e, String message) throws ServerArchipelException {
        log.error(message, e);
        ServerArchipelException sae = new ServerArchipelException(message, e.toString());
        sae.initCause(e);
        throw sae;
    }

    /**
     * Logs the error of the action (its title) with the message and throws it to the caller as a
     * <code>ServerArchipelException</code> with that message; the error is logged again as a line of the server's
     * console when asked.
     */
    public static void handle(Exception e, String title, String message, boolean toConsole, boolean log) throws ServerArchipelException {
        if (log)
            ExceptionHandlerBase.log.error(title + ": " + message, e);
        if (toConsole)
            ServerMgr.getServerUI().addMessage(title + ": " + message);
        ServerArchipelException sae = new ServerArchipelException(message, e.toString());
        sae.initCause(e);
        throw sae;
    }

    /**
     * Writes a line to the server's log only.
     */
    public static void addToLogOnly(String message) {
        addToLogOnly(message, 3);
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
        ServerMgr.getServerUI().addMessage(message);
    }

    /**
     * Writes a line to the server's log and its console; the level runs from 1 (detail) to 5 (fatal), and a
     * line below 3 is written as information.
     */
    public static void addToLog(String message, int level) {
        addToLogOnly(message, Math.max(level, 3));
        ServerMgr.getServerUI().addMessage(message);
    }

    /** The server's error log. */
    public static Logger getErrorLog() {
        return log;
    }

    private static PrintWriter executedTransactionsLog;

    /**
     * Opens the log of executed transactions <code>ExecutedTransactionsLog_name.log</code> in the folder; without
     * a name the time it is opened names it. A log that is open is closed first.
     */
    public static synchronized void createExecutedTransactionsLog(String folder, String name) throws IOException {
        closeExecutedTransactionsLog();
        if (name == null)
            name = new java.text.SimpleDateFormat("yyyyMMdd_HHmmss").format(new java.util.Date());
        executedTransactionsLog = new PrintWriter(new FileWriter(folder + "ExecutedTransactionsLog_" + name + ".log", true));
    }

    /** Writes a line to the log of executed transactions, if it is open. */
    public static synchronized void writeInExecutedTransactionsLog(String line) {
        if (executedTransactionsLog == null || line == null || line.isEmpty())
            return;
        executedTransactionsLog.println(line);
        executedTransactionsLog.flush();
    }

    public static synchronized void closeExecutedTransactionsLog() {
        if (executedTransactionsLog != null)
            executedTransactionsLog.close();
        executedTransactionsLog = null;
    }
}

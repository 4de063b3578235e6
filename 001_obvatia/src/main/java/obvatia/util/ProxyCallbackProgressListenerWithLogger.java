/*
 * Wraps a callback progress listener so that each message sent to the caller is also written to a
 * ScheduledProcessLogFile built when the object is constructed. The log is prepared in one of two
 * ways: from a dialog code and session, where a plant setting decides whether a new job record is
 * created, or from an existing job whose flags fix the destination. The job ID and destination
 * chosen there go into the log file object. setMessage and setDebugMessage forward to the parent
 * first and write the log line in a finally block, so the line is logged even when forwarding
 * throws. endProcess closes the log, and every logging failure is only reported through the server
 * exception handler, never rethrown.
 */
package obvatia.util;

import obvatia.bl.Main;
import obvatia.bl.applicationaccess.AbsLogProcessJob;
import obvatia.bl.applicationaccess.ContextAbsLogProcessJobCreation;
import obvatia.bl.applicationaccess.LogProcessJob;
import obvatia.bl.applicationaccess.ScheduledProcessLogFile;
import obvatia.bl.session.Session;
import obvatia.callback.CallbackObject;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * ProxyCallbackProgressListener auxiliary class.
 * <p>
 * <b>See ProxyCallbackProgressListener for more information.</b>
 * </p>
 */
public class ProxyCallbackProgressListenerWithLogger extends ProxyCallbackProgressListener {

    /**
     * Null until a constructor finishes; each logging method checks it before writing.
     */
    ScheduledProcessLogFile processingLog = null;
    /**
     * Produces the log timestamp as year, month, day, an underscore, then the hour and minute
     * separated by a literal 'h'.
     */
    protected static final SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd'_'HH'h'mm");
    /**
     * Stays -1 when no job record exists or the job factory returns null.
     */
    private long absLogProcessJobID = -1;

    /**
     * A job record is created only when the plant setting is non-negative and not 1, so 0 or 2
     * creates one while -1 or 1 does not. When useDefaultFolder is false, the log goes into a
     * folder named after logName. For example, log folder "logs" and logName "Import" give "logs"
     * + separator + "Import". Passing null instead leaves the folder choice to
     * ScheduledProcessLogFile.
     */
    private ScheduledProcessLogFile prepareScheduledProcessLogFile(String dialogCode, String logName, Session session, boolean useDefaultFolder) throws ServerArchipelException {
        int settingLogDestination = ScheduledProcessLogFile.getSettingLogDestination(session.getCurrentBusinessUnit().getPlant());
        AbsLogProcessJob absLogProcessJob = null;
        if (settingLogDestination > -1 && settingLogDestination != 1) {
            LogProcessJob logProcessJob = Main.getBean(LogProcessJob.class);
            ContextAbsLogProcessJobCreation contextAbsLogprocess = new ContextAbsLogProcessJobCreation(dialogCode);
            absLogProcessJob = logProcessJob.createAbsLogProcessJobObject(contextAbsLogprocess);
            // The factory may return null, in which case the ID is recorded as -1 rather than
            // throwing.
            absLogProcessJobID = absLogProcessJob != null ? absLogProcessJob.getID() : -1;
        }
        String timeStamp = sdf.format(Calendar.getInstance().getTime());

        if (!useDefaultFolder) {
            String folder = logName;
            // An empty global log folder leaves the folder relative, as the bare logName.
            if (ABSFolders.getInstance().getLogFolder().length() > 0) {
                folder = ABSFolders.getInstance().getLogFolder() + File.separatorChar + folder;
            }
            return new ScheduledProcessLogFile(logName, timeStamp, absLogProcessJobID, settingLogDestination, folder);
        } else {
            return new ScheduledProcessLogFile(logName, timeStamp, absLogProcessJobID, settingLogDestination, null);

        }
    }

    /**
     * Defaults to a per-name subfolder rather than the default folder.
     */
    public ProxyCallbackProgressListenerWithLogger(CallbackObject pl, String dialogCode, String logName, Session session) throws ServerArchipelException {
        this(pl, dialogCode, logName, session, false);
    }

    public ProxyCallbackProgressListenerWithLogger(CallbackObject pl, String dialogCode, String logName, Session session, boolean useDefaultFolder) throws ServerArchipelException {
        // The parent is built first so the wrapped callback is in place before any logging can
        // happen.
        super(pl);
        processingLog = prepareScheduledProcessLogFile(dialogCode, logName, session, useDefaultFolder);
    }

    public ProxyCallbackProgressListenerWithLogger(CallbackObject pl, AbsLogProcessJob absLogProcessJob, String logName, boolean useDefaultFolder) throws ServerArchipelException {
        super(pl);
        processingLog = prepareScheduledProcessLogFile(absLogProcessJob, logName, useDefaultFolder);
    }

    /**
     * The destination is derived from the job: 2 when the job also writes to a file, 0 otherwise.
     * With a null job it stays 1, matching the other overload where 1 means no job record, and the
     * ID keeps its current value.
     */
    private ScheduledProcessLogFile prepareScheduledProcessLogFile(AbsLogProcessJob absLogProcessJob, String logName, boolean useDefaultFolder) throws ServerArchipelException {
        int settingLogDestination = 1;

        if (absLogProcessJob != null) {
            absLogProcessJobID = absLogProcessJob.getID();
            settingLogDestination = absLogProcessJob.isWriteAlsoInFile() ? 2 : 0;
        }
        String timeStamp = sdf.format(Calendar.getInstance().getTime());

        if (!useDefaultFolder) {
            String folder = logName;
            if (ABSFolders.getInstance().getLogFolder().length() > 0) {
                folder = ABSFolders.getInstance().getLogFolder() + File.separatorChar + folder;
            }
            return new ScheduledProcessLogFile(logName, timeStamp, absLogProcessJobID, settingLogDestination, folder);
        } else {
            return new ScheduledProcessLogFile(logName, timeStamp, absLogProcessJobID, settingLogDestination, null);

        }
    }

    @Override
    public void setMessage(String msg) throws ProcessCancelledException {
        try {
            super.setMessage(msg);
        } finally {
            if (processingLog != null) {
                try {
                    // a leading '~' or '^' marks the log level of the message and is stripped
                    if ((msg != null) && ((msg.length() > 0) && ((msg.charAt(0) == '~') || (msg.charAt(0) == '^')))) {
                        if (msg.charAt(0) == '~') {
                            // '~' logs at level 3 and '^' at level 2, both with the marker
                            // removed; for example "~Disk full" is written as "Disk full" at level
                            // 3.
                            processingLog.addMessageLine(msg.substring(1), 3, true);
                        } else {
                            processingLog.addMessageLine(msg.substring(1), 2, true);
                        }
                    } else {
                        // Unmarked and null messages are written unchanged at level 1.
                        processingLog.addMessageLine(msg, 1, true);
                    }
                    // Because this runs in finally, the cancellation line is still appended when
                    // the parent throws ProcessCancelledException.
                    if ((pl != null) && (pl.isProcessCancelled())) {
                        processingLog.addMessageLine("Process cancelled.", 1, true);
                    }
                } catch (ServerArchipelException ex) {
                    // Log write failures are reported but never replace or hide the parent's
                    // exception.
                    ExceptionHandlerServer.handleWithLogOnly(ex, "");
                }
            }
        }
    }

    /**
     * Calls super.setMessage, not this class's override, so the message is written to the log
     * once, at level 5. A marker is stripped, but no level is taken from it.
     */
    public void setDebugMessage(String msg) throws ProcessCancelledException {
        try {
            super.setMessage(msg);
        } finally {
            if (processingLog != null) {
                try {
                    String str = msg;
                    if ((msg != null) && ((msg.length() > 0) && ((msg.charAt(0) == '~') || (msg.charAt(0) == '^')))) {
                        str = msg.substring(1);
                    }
                    processingLog.addMessageLine(str, 5, true);
                } catch (ServerArchipelException ex) {
                    ExceptionHandlerServer.handleWithLogOnly(ex, "");
                }
            }
        }
    }

    /**
     * After a logout, neither the parent's end handling nor closing the log runs.
     */
    @Override
    public void endProcess(Session session) throws ProcessCancelledException {
        try {
            if (!session.isLogout()) {
                super.endProcess(session);
            }
        } finally {
            if (!session.isLogout()) {
                if (processingLog != null) {
                    try {
                        // Runs in finally, so the log is closed even when the parent's endProcess
                        // throws.
                        processingLog.end();
                    } catch (ServerArchipelException e) {
                        ExceptionHandlerServer.handleWithLogOnly(e, "");
                    }
                }
            }
        }
    }
}

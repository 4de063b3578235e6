package obvatia.bl.applicationaccess;

import obvatia.bl.Main;
import obvatia.bl.plant.Plant;
import obvatia.bl.session.AppServer;
import obvatia.dal.applicationaccess.PDAbsLogProcessJobPart;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSFolders;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

/**
 * The log file of a run of a process: its lines are written to a file named after the process and the time of the
 * run, in the plant's log folder, and, as the plant's log destination says, to the server's log.
 */
public class ScheduledProcessLogFile {

    private final File file;

    private final Writer writer;

    private final int serverLogLevel;

    private long absLogProcessJobPartID = -1;

    /**
     * Opens the log file <code>logFileName_timestamp.txt</code> in the folder (the current session's plant's log
     * folder when not given), starting it with the title (when not empty) and the process job it logs.
     *
     * @param serverLogLevel the level the lines get in the server's log (1 detail to 5 fatal); not written there
     *                       when 0, unless the destination keeps the log with its job
     * @param settingLogDestination where the process's log goes, as setting <code>LOGDESTINATION</code> says: 0 with
     *                       its job only (in the server's log), 1 to the file only, 2 to both; the file when unknown
     */
    public ScheduledProcessLogFile(String logFileName, String timestamp, String title, int serverLogLevel, long absLogProcessJobID,
                                   int settingLogDestination, String folder) throws ServerArchipelException {
        File dir = new File(folder != null ? folder : getLogFolder(AppServer.getCurrentSession() == null
                || AppServer.getCurrentSession().getCurrentBusinessUnit() == null ? null
                : AppServer.getCurrentSession().getCurrentBusinessUnit().getPlant()));
        file = new File(dir, logFileName + (timestamp == null || timestamp.isEmpty() ? "" : "_" + timestamp) + ".txt");
        boolean withJob = settingLogDestination == 0 || settingLogDestination == 2;
        this.serverLogLevel = serverLogLevel > 0 || !withJob ? serverLogLevel : 3;
        try {
            if (settingLogDestination == 0) {
                writer = null;
            } else {
                dir.mkdirs();
                writer = new FileWriter(file);
            }
        } catch (IOException e) {
            throw new ServerArchipelException("The log file " + file + " cannot be written", e.getMessage());
        }
        if (title != null && !title.isEmpty())
            addMessageLinePlusNewLine(title);
        if (absLogProcessJobID > 0)
            addMessageLinePlusNewLine("Process job " + absLogProcessJobID);
    }

    /** Opens the log file of a process in the current session's plant's log folder. */
    public ScheduledProcessLogFile(String logFileName, String timestamp, String title, int serverLogLevel, long absLogProcessJobID,
                                   int settingLogDestination) throws ServerArchipelException {
        this(logFileName, timestamp, title, serverLogLevel, absLogProcessJobID, settingLogDestination, null);
    }

    /** Opens the log file of a process, without a title, in the folder. */
    public ScheduledProcessLogFile(String logFileName, String timestamp, long absLogProcessJobID, int settingLogDestination,
                                   String folder) throws ServerArchipelException {
        this(logFileName, timestamp, null, 0, absLogProcessJobID, settingLogDestination, folder);
    }

    public ScheduledProcessLogFile(String logFileName, String timestamp, String title, int serverLogLevel, int settingLogDestination)
            throws ServerArchipelException {
        this(logFileName, timestamp, title, serverLogLevel, -1, settingLogDestination, null);
    }

    public ScheduledProcessLogFile(String logFileName, String timestamp, long absLogProcessJobID, int settingLogDestination)
            throws ServerArchipelException {
        this(logFileName, timestamp, null, 0, absLogProcessJobID, settingLogDestination, null);
    }

    /**
     * Opens the log of a part of the process job, as the 7-argument constructor does; the part is recorded under
     * its name with the process job when there is one.
     */
    public ScheduledProcessLogFile(String logFileName, String timestamp, String title, int serverLogLevel, long absLogProcessJobID,
                                   int settingLogDestination, String folderName, String partName) throws ServerArchipelException {
        this(logFileName, timestamp, title, serverLogLevel, absLogProcessJobID, settingLogDestination, folderName);
        if (absLogProcessJobID > 0) {
            AbsLogProcessJobPart part = new AbsLogProcessJobPart();
            part.setAbsLogProcessJob(new AbsLogProcessJob(absLogProcessJobID));
            part.setProcessName(partName);
            absLogProcessJobPartID = Main.getBean(PDAbsLogProcessJobPart.class).create(part);
        }
    }

    /** The part of the process job the log writes, or -1 when it has none. */
    public long getAbsLogProcessJobPartID() {
        return absLogProcessJobPartID;
    }

    /**
     * Where the plant's processes write their logs: setting LOGDESTINATION (0 with their jobs, 1 to files, 2 to
     * both); -1 when it is not set.
     */
    public static int getSettingLogDestination(Plant plant) {
        try {
            return AppServer.getInstance().getIntSettingValue(plant, "LOGDESTINATION");
        } catch (ServerArchipelException e) {
            return -1;
        }
    }

    /**
     * The folder the plant's processes write their log files to: setting LOGFOLDER, else the server's log folder.
     */
    public static String getLogFolder(Plant plant) {
        try {
            return AppServer.getInstance().getStringSettingValue(plant, "LOGFOLDER");
        } catch (ServerArchipelException e) {
            return ABSFolders.getInstance().getLogFolder();
        }
    }

    public File getFile() {
        return file;
    }

    /** Writes the line to the log. */
    public void addMessageLinePlusNewLine(String line) throws ServerArchipelException {
        addMessageLinePlusNewLine(line, serverLogLevel);
    }

    /**
     * Writes the line to the log; to the server's log at the level (1 detail to 5 fatal) when the log keeps its
     * lines there or the line is an error (3 or more).
     */
    public void addMessageLinePlusNewLine(String line, int level) throws ServerArchipelException {
        try {
            if (writer != null)
                writer.write(line + System.lineSeparator());
        } catch (IOException e) {
            throw new ServerArchipelException("The log file " + file + " cannot be written", e.getMessage());
        }
        if (serverLogLevel > 0 || level >= 3)
            ExceptionHandlerServer.addToLogOnly(line, level > 0 ? level : serverLogLevel);
    }

    /** Writes the line to the log. */
    public void addMessageLine(String line) throws ServerArchipelException {
        addMessageLine(line, 1, false);
    }

    /**
     * Writes the line to the log.
     *
     * @param priority 1 a message, 2 a warning, 3 an error (also written to the server's log as one), 5 a detail
     */
    public void addMessageLine(String line, int priority) throws ServerArchipelException {
        addMessageLine(line, priority, false);
    }

    /**
     * Writes the line to the log, and at once to its file when asked to flush (so that the log can be followed as
     * the process runs).
     */
    public void addMessageLine(String line, int priority, boolean flush) throws ServerArchipelException {
        addMessageLinePlusNewLine(line, priority == 3 ? 5 : serverLogLevel);
        try {
            if (flush && writer != null)
                writer.flush();
        } catch (IOException e) {
            throw new ServerArchipelException("The log file " + file + " cannot be written", e.getMessage());
        }
    }

    /** Closes the log file. */
    public void end() throws ServerArchipelException {
        try {
            if (writer != null)
                writer.close();
        } catch (IOException e) {
            throw new ServerArchipelException("The log file " + file + " cannot be closed", e.getMessage());
        }
    }
}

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
 * The log of a run of a process: its lines are written to a file named after the process and the time of the
 * run, unless the plant keeps its process logs in the database only (log destination 0: the run is then kept as
 * its process job, and the lines go to the server's log); the lines are also written to the server's log when the
 * log is made with a level for it.
 */
public class ScheduledProcessLogFile {

    /** The plant keeps the logs of its processes as process jobs in the database only. */
    public static final int LOG_DESTINATION_DATABASE = 0;

    private final File file;

    private final Writer writer;

    private final int serverLogLevel;

    private final long absLogProcessJobID;

    private long absLogProcessJobPartID = -1;

    /**
     * Opens the log file <code>logFileName_timestamp.txt</code> in the folder (by default <code>processes</code> in
     * the server's log folder), starting it with the title (when not empty) and the process job it logs.
     *
     * @param serverLogLevel the level the lines get in the server's log (1 detail to 5 fatal); not written there
     *                       when 0
     * @param settingLogDestination where the plant keeps its process logs ({@link #getSettingLogDestination})
     */
    public ScheduledProcessLogFile(String logFileName, String timestamp, String title, int serverLogLevel, long absLogProcessJobID,
                                   int settingLogDestination, String folderName) throws ServerArchipelException {
        File folder = new File(folderName != null ? folderName : ABSFolders.getInstance().getLogFolder() + "processes");
        file = new File(folder, logFileName + (timestamp == null || timestamp.isEmpty() ? "" : "_" + timestamp) + ".txt");
        this.serverLogLevel = serverLogLevel;
        this.absLogProcessJobID = absLogProcessJobID;
        try {
            if (settingLogDestination == LOG_DESTINATION_DATABASE && absLogProcessJobID > 0) {
                writer = null;
            } else {
                folder.mkdirs();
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

    public ScheduledProcessLogFile(String logFileName, String timestamp, String title, int serverLogLevel, int settingLogDestination)
            throws ServerArchipelException {
        this(logFileName, timestamp, title, serverLogLevel, -1, settingLogDestination, null);
    }

    public ScheduledProcessLogFile(String logFileName, String timestamp, long absLogProcessJobID, int settingLogDestination)
            throws ServerArchipelException {
        this(logFileName, timestamp, null, 0, absLogProcessJobID, settingLogDestination, null);
    }

    public ScheduledProcessLogFile(String logFileName, String timestamp, long absLogProcessJobID, int settingLogDestination,
                                   String folderName) throws ServerArchipelException {
        this(logFileName, timestamp, null, 0, absLogProcessJobID, settingLogDestination, folderName);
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
     * Where the plant keeps the logs of its processes, setting LOGDESTINATION: 0 as process jobs in the database,
     * 1 in files, 2 both; -1 when the setting is missing (in files).
     */
    public static int getSettingLogDestination(Plant plant) {
        try {
            return AppServer.getInstance().getIntSettingValue(plant, "LOGDESTINATION");
        } catch (ServerArchipelException e) {
            return -1;
        }
    }

    /** The log's file; none is written when the log is kept in the database only. */
    public File getFile() {
        return file;
    }

    /** Writes the line to the log. */
    public void addMessageLinePlusNewLine(String line) throws ServerArchipelException {
        addMessageLine(line, 1, false);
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
        if (writer != null) {
            try {
                writer.write(line + System.lineSeparator());
                if (flush)
                    writer.flush();
            } catch (IOException e) {
                throw new ServerArchipelException("The log file " + file + " cannot be written", e.getMessage());
            }
        }
        if (serverLogLevel > 0)
            ExceptionHandlerServer.addToLogOnly(line, serverLogLevel);
        else if (priority == 3)
            ExceptionHandlerServer.addToLogOnly(line, 5);
        else if (writer == null)
            ExceptionHandlerServer.addToLogOnly("Process job " + absLogProcessJobID + ": " + line, 3);
    }

    /** Closes the log file. */
    public void end() throws ServerArchipelException {
        if (writer == null)
            return;
        try {
            writer.close();
        } catch (IOException e) {
            throw new ServerArchipelException("The log file " + file + " cannot be closed", e.getMessage());
        }
    }
}

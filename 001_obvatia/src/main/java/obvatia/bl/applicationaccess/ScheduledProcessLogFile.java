package obvatia.bl.applicationaccess;

import obvatia.bl.plant.Plant;
import obvatia.bl.session.AppServer;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

/**
 * The log file of a run of a process: its lines are written to a file named after the process and the time of the
 * run, in the plant's log folder, and to the server's log.
 */
public class ScheduledProcessLogFile {

    private final File file;

    private final Writer writer;

    private final int serverLogLevel;

    /**
     * Opens the log file <code>logFileName_timestamp.txt</code> in the folder (<code>subFolder</code>, when given,
     * of <code>destination</code>), starting it with the title (when not empty) and the process job it logs.
     *
     * @param serverLogLevel the level the lines get in the server's log (1 detail to 5 fatal); not written there
     *                       when 0
     */
    public ScheduledProcessLogFile(String logFileName, String timestamp, String title, int serverLogLevel, long absLogProcessJobID,
                                   String destination, String subFolder) throws ServerArchipelException {
        File folder = subFolder == null ? new File(destination) : new File(destination, subFolder);
        file = new File(folder, logFileName + (timestamp == null || timestamp.isEmpty() ? "" : "_" + timestamp) + ".txt");
        this.serverLogLevel = serverLogLevel;
        try {
            folder.mkdirs();
            writer = new FileWriter(file);
        } catch (IOException e) {
            throw new ServerArchipelException("The log file " + file + " cannot be written", e.getMessage());
        }
        if (title != null && !title.isEmpty())
            addMessageLinePlusNewLine(title);
        if (absLogProcessJobID > 0)
            addMessageLinePlusNewLine("Process job " + absLogProcessJobID);
    }

    /**
     * The folder the plant's processes write their logs to: setting LOGDESTINATION, else folder <code>log</code>
     * of the server.
     */
    public static String getSettingLogDestination(Plant plant) {
        try {
            return AppServer.getInstance().getStringSettingValue(plant, "LOGDESTINATION");
        } catch (ServerArchipelException e) {
            return "log";
        }
    }

    public File getFile() {
        return file;
    }

    /** Writes the line to the log. */
    public void addMessageLinePlusNewLine(String line) throws ServerArchipelException {
        try {
            writer.write(line + System.lineSeparator());
        } catch (IOException e) {
            throw new ServerArchipelException("The log file " + file + " cannot be written", e.getMessage());
        }
        if (serverLogLevel > 0)
            ExceptionHandlerServer.addToLogOnly(line, serverLogLevel);
    }

    /** Closes the log file. */
    public void end() throws ServerArchipelException {
        try {
            writer.close();
        } catch (IOException e) {
            throw new ServerArchipelException("The log file " + file + " cannot be closed", e.getMessage());
        }
    }
}

package obvatia.bl.billing;

import obvatia.bl.applicationaccess.ScheduledProcessLogFile;
import obvatia.bl.plant.Plant;
import obvatia.bl.session.Session;
import obvatia.exceptions.ExceptionHandlerServer;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The log of an exchange of route data with a driver's device: <code>RA_device_timestamp.log</code> in folder
 * <code>RouteAssistant</code> of the plant's log folder. Each line carries its time and priority (1 information to 3
 * error); a line written after the log was closed opens it again.
 */
public class RALogFile {

    /** The path of the log file. */
    public final String fileName;

    private Writer writer;

    public RALogFile(Plant plant, String pdaCode, Session session, String calledFromDialog, String processName) throws IOException {
        File folder = new File(ScheduledProcessLogFile.getLogFolder(plant), "RouteAssistant");
        folder.mkdirs();
        fileName = new File(folder, "RA_" + pdaCode + "_" + new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date()) + ".log").getPath();
        writer = new FileWriter(fileName);
        write(calledFromDialog + ": " + processName + " for plant " + plant.getCode() + ", device " + pdaCode
                + (session != null && session.getSysUserProfile() != null ? ", user " + session.getSysUserProfile().getName() : ""), 1);
    }

    /** Writes the message with its priority; an error (3) goes to the server's log too. */
    public synchronized void write(String msg, int priority) {
        try {
            if (writer == null)
                writer = new FileWriter(fileName, true);
            writer.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + " [" + priority + "] " + msg + System.lineSeparator());
            writer.flush();
        } catch (IOException e) {
            ExceptionHandlerServer.addToLogOnly("Route assistant log " + fileName + ": " + e.getMessage());
        }
        if (priority >= 3)
            ExceptionHandlerServer.addToLogOnly(msg);
    }

    public synchronized void close() {
        try {
            if (writer != null)
                writer.close();
            writer = null;
        } catch (IOException e) {
            ExceptionHandlerServer.addToLogOnly("Route assistant log " + fileName + ": " + e.getMessage());
        }
    }
}

package obvatia.util;

import obvatia.bl.ServerMgr;

import java.io.File;
import java.util.Properties;

/**
 * The folders the server writes to, from its settings file: <code>LOGFOLDER</code> (logs, default
 * <code>log</code>), <code>SQLSCRIPTSFOLDER</code> (database scripts waiting to be run, default
 * <code>SQLScripts</code>), <code>SQLSCRIPTSCOMPLETEDFOLDER</code> (the scripts run, default
 * <code>Completed</code> inside the scripts folder) and <code>PRINTJOBSFOLDER</code> (the files printed, in a
 * folder a plant, default <code>PrintJobs</code>). Each folder is made when it is asked for and ends with a
 * separator.
 */
public final class ABSFolders {

    private static final ABSFolders instance = new ABSFolders();

    private ABSFolders() {
    }

    public static ABSFolders getInstance() {
        return instance;
    }

    public String getLogFolder() {
        return folder("LOGFOLDER", "log");
    }

    public String getSQLScriptsFolder() {
        return folder("SQLSCRIPTSFOLDER", "SQLScripts");
    }

    public String getSQLScriptsCompletedFolder() {
        return folder("SQLSCRIPTSCOMPLETEDFOLDER", getSQLScriptsFolder() + "Completed");
    }

    /** The folder of the files printed for the plant. */
    public String getPrintJobsFolder(String plantCode) {
        return folder("PRINTJOBSFOLDER", "PrintJobs", plantCode);
    }

    private static String folder(String key, String defaultFolder, String... subFolder) {
        Properties prop = ServerMgr.getPropertiesFile() != null ? ServerMgr.getPropertiesFile() : ServerPropertiesImpl.getPropertiesForRMI();
        File folder = new File(prop != null ? prop.getProperty(key, defaultFolder) : defaultFolder, String.join(File.separator, subFolder));
        folder.mkdirs();
        return folder.getPath() + File.separator;
    }
}

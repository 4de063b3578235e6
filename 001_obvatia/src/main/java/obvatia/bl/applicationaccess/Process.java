package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObject;

/**
 * A process plants can run, with the name of its log files.
 */
public class Process extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private String description;
    private String logFileName;

    public Process() {
    }

    public Process(long id) {
        super(id);
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLogFileName() {
        return logFileName;
    }

    public void setLogFileName(String logFileName) {
        this.logFileName = logFileName;
    }
}

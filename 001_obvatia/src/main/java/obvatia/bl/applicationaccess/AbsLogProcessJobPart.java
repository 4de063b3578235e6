package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObject;

/**
 * A part of the log of a process run: one of the processes the run did.
 */
public class AbsLogProcessJobPart extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private AbsLogProcessJob absLogProcessJob;
    private String processName;

    public AbsLogProcessJobPart() {
    }

    public AbsLogProcessJobPart(long id) {
        super(id);
    }

    public AbsLogProcessJob getAbsLogProcessJob() {
        return absLogProcessJob;
    }

    public void setAbsLogProcessJob(AbsLogProcessJob absLogProcessJob) {
        this.absLogProcessJob = absLogProcessJob;
    }

    public String getProcessName() {
        return processName;
    }

    public void setProcessName(String processName) {
        this.processName = processName;
    }
}

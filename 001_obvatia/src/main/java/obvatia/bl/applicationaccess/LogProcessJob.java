package obvatia.bl.applicationaccess;

import obvatia.bl.session.AppServer;
import obvatia.bl.session.Session;
import obvatia.dal.Transaction;
import obvatia.dal.TransactionManager;
import obvatia.dal.applicationaccess.IPDAbsLogProcessJob;
import obvatia.dal.applicationaccess.PDAbsLogProcessJobPart;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Timestamp;

import org.springframework.stereotype.Service;

/**
 * Keeps the process jobs: the record of a run of a process, from where it was started and when, to when it
 * ended. Each record is written in a transaction of its own, so that it stays whatever the process's own
 * transaction does.
 */
@Service
public class LogProcessJob {

    private IPDAbsLogProcessJob pdAbsLogProcessJob;

    private PDAbsLogProcessJobPart pdAbsLogProcessJobPart;

    /**
     * Creates the job of a run starting now, for the plant and workstation of the context's session, with the
     * dialog that started it as its part.
     */
    public AbsLogProcessJob createAbsLogProcessJobObject(ContextAbsLogProcessJobCreation context) throws ServerArchipelException {
        Session session = context.getSession();
        AbsLogProcessJob job = new AbsLogProcessJob();
        if (session != null) {
            job.setPlant(session.getCurrentBusinessUnit() != null ? session.getCurrentBusinessUnit().getPlant() : null);
            job.setWorkstation(session.getWorkstation());
        }
        job.setStartTimestamp(new Timestamp(System.currentTimeMillis()));
        job.setWriteAlsoInFile(ScheduledProcessLogFile.getSettingLogDestination(job.getPlant()) == 2);
        AbsLogProcessJobPart part = new AbsLogProcessJobPart();
        part.setAbsLogProcessJob(job);
        part.setProcessName(context.getDialogCode());
        inOwnTransaction("createAbsLogProcessJobObject", () -> {
            pdAbsLogProcessJob.create(job);
            pdAbsLogProcessJobPart.create(part);
        });
        return job;
    }

    /** The run of the job ends now. */
    public void updateAbsLogProcessJobForEndTimestamp(long absLogProcessJobID) throws ServerArchipelException {
        inOwnTransaction("updateAbsLogProcessJobForEndTimestamp",
                () -> pdAbsLogProcessJob.updateEndTimestamp(absLogProcessJobID, new Timestamp(System.currentTimeMillis())));
    }

    private interface Work {
        void run() throws ServerArchipelException;
    }

    private static void inOwnTransaction(String methodName, Work work) throws ServerArchipelException {
        Transaction trans = TransactionManager.getInstance().getServerTransaction("LogProcessJob", methodName);
        try {
            AppServer.startNestedTransaction(trans);
            try {
                work.run();
                Transaction.commit();
            } catch (ServerArchipelException e) {
                Transaction.rollback();
                throw e;
            } finally {
                AppServer.endNestedTransaction();
            }
        } finally {
            TransactionManager.getInstance().releaseTransaction(trans);
        }
    }
}

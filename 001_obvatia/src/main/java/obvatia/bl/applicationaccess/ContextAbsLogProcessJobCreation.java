package obvatia.bl.applicationaccess;

import obvatia.bl.session.AppServer;
import obvatia.bl.session.Session;

/**
 * Where a process job is started from: the dialog of the client (or the process) that started it, in the
 * session it runs in.
 */
public class ContextAbsLogProcessJobCreation {

    private final String dialogCode;

    private final Session session;

    /** A job started from the dialog, in the current thread's session. */
    public ContextAbsLogProcessJobCreation(String dialogCode) {
        this.dialogCode = dialogCode;
        this.session = AppServer.getCurrentSession();
    }

    public String getDialogCode() {
        return dialogCode;
    }

    public Session getSession() {
        return session;
    }
}

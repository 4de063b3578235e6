package obvatia.util;

import obvatia.bl.session.Session;
import obvatia.callback.CallbackManager;
import obvatia.callback.CallbackObject;

/**
 * The progress listener of a process on the server: what the process reports goes to the caller's
 * {@link CallbackObject}, which the server keeps in its {@link CallbackManager} for the caller to ask for.
 * A process that the caller cancelled stops at its next message.
 */
public class ProxyCallbackProgressListener {

    protected CallbackObject pl;

    public ProxyCallbackProgressListener(CallbackObject pl) {
        this.pl = pl;
        if (pl != null)
            CallbackManager.getInstance().addCallbackObject(pl);
    }

    /**
     * Sends the message to the caller.
     *
     * @throws ProcessCancelledException when the caller cancelled the process
     */
    public void setMessage(String msg) throws ProcessCancelledException {
        if (pl == null)
            return;
        pl.addMessage(msg);
        if (pl.isProcessCancelled())
            throw new ProcessCancelledException("The process " + pl.getIdentifier() + " is cancelled");
    }

    /**
     * Tells the caller that the process of the session ended.
     */
    public void endProcess(Session session) throws ProcessCancelledException {
        if (pl != null)
            pl.endProcess();
    }
}

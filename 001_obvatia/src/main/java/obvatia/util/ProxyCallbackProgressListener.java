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

    private int noOfSubunits;

    private int subunitsDone;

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
        checkCancelled();
    }

    /**
     * Tells the caller that the process of the session ended.
     */
    public void endProcess(Session session) throws ProcessCancelledException {
        if (pl != null)
            pl.endProcess();
    }

    /** Tells the caller that the process starts; its progress starts at nothing done. */
    public void startProcess() throws ProcessCancelledException {
        setNoOfUnitsBar(0);
    }

    /** The number of units of work that the process has to do, as the caller sees its progress; none is done yet. */
    public void setNoOfUnitsBar(int noOfUnits) throws ProcessCancelledException {
        if (pl != null)
            pl.setProgress(0, noOfUnits);
        checkCancelled();
    }

    /** The number of steps of the unit of work in hand; none is done yet. */
    public void setNoOfSubunitsBar(int noOfSubunits) throws ProcessCancelledException {
        this.noOfSubunits = noOfSubunits;
        subunitsDone = 0;
        checkCancelled();
    }

    /** One more step of the unit of work in hand is done. */
    public void incrementSubUnitsBar() throws ProcessCancelledException {
        subunitsDone++;
        checkCancelled();
    }

    private void checkCancelled() throws ProcessCancelledException {
        if (pl != null && pl.isProcessCancelled())
            throw new ProcessCancelledException("The process " + pl.getIdentifier() + " is cancelled");
    }

    /** Sends the message to the caller as an error: marked with a leading <code>~</code>. */
    public void setErrorMessage(String msg) throws ProcessCancelledException {
        setMessage("~" + msg);
    }

    /** Sends the message to the caller as a warning: marked with a leading <code>^</code>. */
    public void setWarningMessage(String msg) throws ProcessCancelledException {
        setMessage("^" + msg);
    }

    /** Tells the caller that the process was cancelled, why. */
    public void setCancelledMessage(String msg) {
        if (pl != null)
            pl.addMessage(msg);
    }

    /** One more unit of work is done, as the caller sees its progress. */
    public void incrementBar() throws ProcessCancelledException {
        if (pl != null)
            pl.setProgress(pl.getUnitsDone() + 1, pl.getUnits());
        checkCancelled();
    }
}

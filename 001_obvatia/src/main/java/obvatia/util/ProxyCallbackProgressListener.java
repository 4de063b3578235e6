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

    /**
     * The process starts: none of its steps is done yet. A process the caller cancelled already stops here.
     */
    public void startProcess() throws ProcessCancelledException {
        setNoOfUnitsBar(0);
    }

    /**
     * The process has that many steps, none of them done yet. A process the caller cancelled stops here.
     */
    public void setNoOfUnitsBar(int units) throws ProcessCancelledException {
        if (pl == null)
            return;
        pl.setProgress(0, units);
        checkCancelled();
    }

    /**
     * One more step of the process is done. A process the caller cancelled stops here.
     */
    public void incrementBar() throws ProcessCancelledException {
        if (pl == null)
            return;
        pl.setProgress(pl.getUnitsDone() + 1, pl.getUnits());
        checkCancelled();
    }

    /** Sends an error to the caller: the message marked with a leading <code>~</code>. */
    public void setErrorMessage(String msg) throws ProcessCancelledException {
        setMessage("~" + msg);
    }

    /** Sends a warning to the caller: the message marked with a leading <code>^</code>. */
    public void setWarningMessage(String msg) throws ProcessCancelledException {
        setMessage("^" + msg);
    }

    /** Tells the caller why its process stopped after it cancelled it. */
    public void setCancelledMessage(String msg) {
        if (pl != null)
            pl.addMessage(msg);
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
}

package obvatia.callback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The progress of one process on the server, kept for the caller's progress listener under the identifier
 * the caller gave it: the messages the process wrote, and whether it ended or was cancelled. The caller asks
 * {@link CallbackManager} for what is new.
 */
public class CallbackObject implements Serializable
{
	private static final long serialVersionUID = 1L;

	private final String identifier;

	private final List<String> messages = new ArrayList<String>();

	private boolean processCancelled = false;

	private boolean processEnded = false;

	private boolean reconnected = false;

	private int units;

	private int unitsDone;

	private final ArrayList<Object> processedObjects = new ArrayList<Object>();

	public CallbackObject(String identifier)
	{
		this.identifier = identifier;
	}

	public String getIdentifier()
	{
		return identifier;
	}

	public synchronized void addMessage(String message)
	{
		messages.add(message);
	}

	/** The caller cancels the process; the process stops at its next message. */
	public synchronized void cancelJob()
	{
		processCancelled = true;
	}

	public synchronized boolean isProcessCancelled()
	{
		return processCancelled;
	}

	public synchronized void endProcess()
	{
		processEnded = true;
	}

	/** Marks that the caller lost the process and asks for it again. */
	public synchronized void setReconnected(boolean reconnected)
	{
		this.reconnected = reconnected;
	}

	/** The messages from the index on, and the state of the process. */
	public synchronized CallbackObjectUpdate createUpdate(int startIndexOfMessages)
	{
		int from = Math.min(Math.max(startIndexOfMessages, 0), messages.size());
		return new CallbackObjectUpdate(from, new ArrayList<String>(messages.subList(from, messages.size())), processEnded, processCancelled);
	}

	/** Everything of the process, for a caller that reconnects. */
	public CallbackObjectUpdate createReconnectUpdate()
	{
		return createUpdate(0);
	}

	/** The process has done that many of its steps. */
	public synchronized void setProgress(int unitsDone, int units)
	{
		this.unitsDone = unitsDone;
		this.units = units;
	}

	/** The number of steps of the process; 0 when it did not tell. */
	public synchronized int getUnits()
	{
		return units;
	}

	/** The number of steps the process has done. */
	public synchronized int getUnitsDone()
	{
		return unitsDone;
	}

	/** What the process has processed so far, for the caller. */
	public synchronized ArrayList<Object> getProcessedObjects()
	{
		return new ArrayList<Object>(processedObjects);
	}

	/** The caller has had what the process processed so far: the list starts again. */
	public synchronized void resetProcessedObjects()
	{
		processedObjects.clear();
	}
}

package obvatia.callback;

import java.io.Serializable;
import java.util.List;

/**
 * What a caller's progress listener gets of a process: the messages from an index on, and whether the
 * process ended or was cancelled.
 */
public class CallbackObjectUpdate implements Serializable
{
	private static final long serialVersionUID = 1L;

	private final int startIndexOfMessages;

	private final List<String> messages;

	private final boolean processEnded;

	private final boolean processCancelled;

	public CallbackObjectUpdate(int startIndexOfMessages, List<String> messages, boolean processEnded, boolean processCancelled)
	{
		this.startIndexOfMessages = startIndexOfMessages;
		this.messages = messages;
		this.processEnded = processEnded;
		this.processCancelled = processCancelled;
	}

	public int getStartIndexOfMessages()
	{
		return startIndexOfMessages;
	}

	public List<String> getMessages()
	{
		return messages;
	}

	public boolean isProcessEnded()
	{
		return processEnded;
	}

	public boolean isProcessCancelled()
	{
		return processCancelled;
	}
}

package obvatia.callback.server;

import obvatia.bl.session.AppServerStoppedException;
import obvatia.callback.CallbackObject;
import obvatia.callback.CallbackObjectUpdate;
import obvatia.callback.ICallbackManager;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.util.IProgressListener;

import java.util.ArrayList;

/**
 * A thread on the server that follows a process through its callback object for a progress listener on the server:
 * it passes the process's new messages, progress and processed objects to the listener until the process ends or
 * is cancelled, and cancels the process when the listener is cancelled.
 */
public class CallbackThreadServer extends Thread
{
	/** How long the thread waits between two looks at the process, in milliseconds. */
	private static final long POLL_MILLIS = 200;

	private final IProgressListener progressListener;

	private final CallbackObject callbackObject;

	private final ICallbackManager callbackManager;

	private boolean reconnected;

	/**
	 * @param reconnected whether the listener follows a process it lost: it gets all the process's messages again
	 */
	public CallbackThreadServer(IProgressListener progressListener, CallbackObject callbackObject, boolean reconnected,
			ICallbackManager callbackManager)
	{
		super("Callback-" + callbackObject.getIdentifier());
		setDaemon(true);
		this.progressListener = progressListener;
		this.callbackObject = callbackObject;
		this.reconnected = reconnected;
		this.callbackManager = callbackManager;
		progressListener.setCallbackObject(callbackObject);
		callbackManager.addCallbackObject(callbackObject);
	}

	public void run()
	{
		String identifier = callbackObject.getIdentifier();
		int nextMessage = 0;
		progressListener.startProcess();
		try
		{
			while (true)
			{
				CallbackObjectUpdate update = callbackManager.getCallbackObjectUpdate(identifier, nextMessage, reconnected);
				reconnected = false;
				if (update == null)
					break;
				nextMessage = update.getStartIndexOfMessages() + update.getMessages().size();
				progressListener.appendMessagesToWindow(new ArrayList<String>(update.getMessages()));
				progressListener.setNoOfUnitsBar(callbackObject.getUnits());
				progressListener.setCurrentNoOfUnitsBar(callbackObject.getUnitsDone());
				progressListener.setProcessedObjects(callbackObject.getProcessedObjects());
				if (update.isProcessEnded() || update.isProcessCancelled())
					break;
				if (progressListener.isProcessCancelled())
					callbackManager.cancelCallbackObject(identifier);
				Thread.sleep(POLL_MILLIS);
			}
		}
		catch (AppServerStoppedException e)
		{
			ExceptionHandlerServer.handleWithLogOnly(e, "The server stopped while following process " + identifier);
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
		}
		finally
		{
			progressListener.endProcess();
			callbackManager.removeCallbackObject(identifier);
		}
	}
}

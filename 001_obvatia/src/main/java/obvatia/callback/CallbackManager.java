/*
 * Keeps two process-wide registries keyed by string identifier, one of CallbackObject instances
 * and one of ICallbackObjectServer instances, reached through a lazily created singleton. Callers
 * register an object, poll it by identifier for updates, cancel or end its job, and finally remove
 * it. Every map access locks on that map, while work on a looked-up object runs after the lock is
 * released. Unknown identifiers yield null or do nothing.
 */
package obvatia.callback;

import obvatia.bl.session.AppServerStoppedException;
import obvatia.callback.server.CallbackObjectServer;
import obvatia.callback.server.ICallbackObjectServer;
import obvatia.callback.server.ICallbackObjectServerElements;

import java.util.HashMap;

public class CallbackManager implements ICallbackManager
{
	/**
	 * Static, so all callers share these entries whichever reference to the manager they hold.
	 */
	private static HashMap<String, CallbackObject> callbackObjects = new HashMap<String, CallbackObject>();

	private static HashMap<String, ICallbackObjectServer> callbackObjectsServer = new HashMap<String, ICallbackObjectServer>();

	private static CallbackManager instance = null;

	private CallbackManager()
	{
	}

	/**
	 * Synchronized so concurrent first calls cannot create two instances.
	 */
	public static synchronized CallbackManager getInstance()
	{
		if (instance == null)
			instance = new CallbackManager();

		return instance;
	}

	public void addCallbackObject(CallbackObject callbackObject)
	{
		synchronized (callbackObjects)
		{
			// A second object with the same identifier replaces the first.
			callbackObjects.put(callbackObject.getIdentifier(), callbackObject);
		}
	}

	public CallbackObjectUpdate getCallbackObjectUpdate(String identifier, int startIndexOfMessages, boolean isReconnected) throws AppServerStoppedException
	{
		CallbackObject storedCallbackObject;
		synchronized (callbackObjects)
		{
			storedCallbackObject = callbackObjects.get(identifier);
		}
		if (storedCallbackObject != null)
		{
			// A reconnect request clears the reconnected flag and returns a reconnect update,
			// ignoring startIndexOfMessages.
			if (isReconnected)
			{
				storedCallbackObject.setReconnected(false);
				return storedCallbackObject.createReconnectUpdate();
			}

			return storedCallbackObject.createUpdate(startIndexOfMessages);
		}

		return null;
	}

	public ICallbackObjectServerElements getCallbackObjectServerUpdate(String identifier)
	{
		CallbackObjectServer storedCallbackObjectServer;
		synchronized (callbackObjectsServer)
		{
			// The cast holds because addCallbackObjectServer is the only writer and stores only
			// CallbackObjectServer.
			storedCallbackObjectServer = (CallbackObjectServer) callbackObjectsServer.get(identifier);
		}
		if (storedCallbackObjectServer != null)
			return storedCallbackObjectServer.createCallbackObjectServerUpdate();

		return null;
	}

	public void addCallbackObjectServer(String identifier)
	{
		// Built outside the lock; an existing entry for this identifier is replaced.
		ICallbackObjectServer callbackObjectServer = new CallbackObjectServer();

		synchronized (callbackObjectsServer)
		{
			callbackObjectsServer.put(identifier, callbackObjectServer);
		}
	}

	/**
	 * Also synchronized on the manager, so removals run one at a time on top of the map lock.
	 */
	public synchronized CallbackObject removeCallbackObject(String identifier)
	{
		CallbackObject removedCallbackObject;
		synchronized (callbackObjects)
		{
			removedCallbackObject = (CallbackObject) callbackObjects.remove(identifier);
		}

		return removedCallbackObject;
	}
	
	public void cancelCallbackObject(String identifier)
	{
		CallbackObject storedCallbackObject;
		synchronized (callbackObjects)
		{
			storedCallbackObject = callbackObjects.get(identifier);
		}
		if (storedCallbackObject != null)
		{
			storedCallbackObject.cancelJob();
		}
	}
	
	public void endCallbackObject(String identifier)
	{
		CallbackObject storedCallbackObject;
		synchronized (callbackObjects)
		{
			storedCallbackObject = callbackObjects.get(identifier);
		}
		if (storedCallbackObject != null)
		{
			storedCallbackObject.endProcess();
		}
	}
	
	public ICallbackObjectServer removeCallbackObjectServer(String identifier)
	{
		ICallbackObjectServer removedCallbackObjectServer;
		synchronized (callbackObjectsServer)
		{
			removedCallbackObjectServer = (ICallbackObjectServer) callbackObjectsServer.remove(identifier);
		}

		return removedCallbackObjectServer;
	}
}

package obvatia.callback;

import obvatia.bl.session.AppServerStoppedException;
import obvatia.callback.server.ICallbackObjectServer;
import obvatia.callback.server.ICallbackObjectServerElements;

/**
 * Keeps the progress of the server's processes for their callers, and the server's log for its monitors.
 */
public interface ICallbackManager
{
	void addCallbackObject(CallbackObject callbackObject);

	CallbackObjectUpdate getCallbackObjectUpdate(String identifier, int startIndexOfMessages, boolean isReconnected) throws AppServerStoppedException;

	CallbackObject removeCallbackObject(String identifier);

	void cancelCallbackObject(String identifier);

	void endCallbackObject(String identifier);

	void addCallbackObjectServer(String identifier);

	ICallbackObjectServerElements getCallbackObjectServerUpdate(String identifier);

	ICallbackObjectServer removeCallbackObjectServer(String identifier);
}

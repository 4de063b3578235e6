package obvatia.callback.server;

import java.io.Serializable;
import java.util.List;

/**
 * What a monitor of the server gets on each update: the server's log lines since its last update.
 */
public interface ICallbackObjectServerElements extends Serializable
{
	List<String> getLogEntries();
}

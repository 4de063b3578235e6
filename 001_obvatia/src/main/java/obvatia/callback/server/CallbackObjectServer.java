/*
 * Hands a monitor of the server's log the lines logged since its last update. Each instance starts
 * at the storage's next line number when it is created, so a new monitor sees only lines logged
 * after that.
 */
package obvatia.callback.server;

import java.util.List;

/**
 * A monitor of the server's log: each update gives it the lines logged since its last one.
 */
public class CallbackObjectServer implements ICallbackObjectServer
{
	private long nextEntry = CallbackStorage.getInstance().getNextEntry();

	public synchronized ICallbackObjectServerElements createCallbackObjectServerUpdate()
	{
		CallbackStorage storage = CallbackStorage.getInstance();
		List<String> entries;
		// Both calls run under the storage's lock so that no line added between them is skipped or
		// returned twice.
		synchronized (storage)
		{
			entries = storage.getLogEntries(nextEntry);
			nextEntry = storage.getNextEntry();
		}
		return new Elements(entries);
	}

	private static class Elements implements ICallbackObjectServerElements
	{
		private static final long serialVersionUID = 1L;

		private final List<String> logEntries;

		Elements(List<String> logEntries)
		{
			this.logEntries = logEntries;
		}

		@Override
		public List<String> getLogEntries()
		{
			return logEntries;
		}
	}
}

package obvatia.callback.server;

import java.util.ArrayList;
import java.util.List;

/**
 * The server's recent log lines (the last <code>MAX_ENTRIES</code>), numbered from the server's start, for the
 * monitors of the server.
 */
public class CallbackStorage
{
	public static final int MAX_ENTRIES = 1000;

	private static final CallbackStorage instance = new CallbackStorage();

	private final List<String> entries = new ArrayList<String>();

	/** The number of the first line kept. */
	private long firstEntry = 0;

	private CallbackStorage()
	{
	}

	public static CallbackStorage getInstance()
	{
		return instance;
	}

	public synchronized void addLogEntry(String entry)
	{
		entries.add(entry);
		if (entries.size() > MAX_ENTRIES)
		{
			entries.remove(0);
			firstEntry++;
		}
	}

	/** The number the next line will have. */
	public synchronized long getNextEntry()
	{
		return firstEntry + entries.size();
	}

	/** The lines kept from the number on. */
	public synchronized List<String> getLogEntries(long from)
	{
		int index = (int) Math.max(0, Math.min(from - firstEntry, entries.size()));
		return new ArrayList<String>(entries.subList(index, entries.size()));
	}
}

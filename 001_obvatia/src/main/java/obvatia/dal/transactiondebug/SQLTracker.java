package obvatia.dal.transactiondebug;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Groups the statements run while transaction debugging is on by their SQL, and writes the groups when the
 * logging ends.
 */
public class SQLTracker {

	private static final SQLTracker instance = new SQLTracker();

	private final HashMap<String, SQLStatistics> allSql = new HashMap<String, SQLStatistics>();

	private SQLTracker() {
	}

	public static SQLTracker getInstance() {
		return instance;
	}

	/** Counts a run of the statement whose SQL, without its values, is <code>sqlPattern</code>. */
	public void updatesTotals(String sqlPattern, String sql, String stackTrace, long executeTime, String transaction) {
		synchronized (allSql) {
			SQLStatistics statistics = allSql.get(sqlPattern);
			if (statistics == null) {
				statistics = new SQLStatistics(sqlPattern, sql, stackTrace + " " + transaction);
				allSql.put(sqlPattern, statistics);
			}
			statistics.add(sql, 1, executeTime);
		}
	}

	/**
	 * The groups that pass the grouped minimums of the settings, the longest first, with the database's
	 * information on the statements that took longest.
	 */
	public String display() {
		HashMap<String, SQLStatistics> shown = new HashMap<String, SQLStatistics>();
		synchronized (allSql) {
			List<SQLStatistics> groups = new ArrayList<SQLStatistics>(allSql.values());
			groups.sort((a, b) -> Long.compare(b.getTotalTime(), a.getTotalTime()));
			for (SQLStatistics statistics : groups)
				if (statistics.shouldBeDisplayed() && shown.size() < TransactionDebugLogger.getInstance().getShowGroupedMaxEntries())
					shown.put(statistics.getSqlPattern(), statistics);
		}
		String nl = System.lineSeparator();
		StringBuilder text = new StringBuilder(nl + "Grouped statements" + nl + "Count;Total time;Max time;SQL;Called from" + nl);
		for (SQLStatistics statistics : shown.values())
			text.append(statistics).append(nl);
		HashMap<String, SQLInformation> allSqlInformation = new HashMap<String, SQLInformation>();
		SQLInformation.extractSQLInformation(new HashMap<String, String>(), shown, allSqlInformation);
		for (String sqlId : SQLInformation.getTopSQL(SQLHelper.SORT_ELAPSED, allSqlInformation).keySet())
			if (allSqlInformation.get(sqlId).shouldBeDisplayed())
				text.append(allSqlInformation.get(sqlId)).append(nl);
		return text.toString();
	}

	public void reset() {
		synchronized (allSql) {
			allSql.clear();
		}
	}
}

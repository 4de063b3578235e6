package obvatia.dal.transactiondebug;

/**
 * The totals of one statement (its SQL with its bound values left out) over the time transaction debugging
 * was on: how often it ran and how long it took.
 */
public class SQLStatistics implements SQLLogPresentation {

	private final String sqlPattern;
	private String sql;
	private String stackTrace;
	private long count;
	private long totalTime;
	private long maxTime;

	public SQLStatistics(String sqlPattern, String sql, String stackTrace) {
		this.sqlPattern = sqlPattern;
		this.sql = sql;
		this.stackTrace = stackTrace;
	}

	/** Counts more runs that took the time together (milliseconds); <code>sql</code> is the last of them. */
	public void add(String sql, long runs, long time) {
		this.sql = sql;
		count += runs;
		totalTime += time;
		maxTime = Math.max(maxTime, time / Math.max(runs, 1));
	}

	public String getSqlPattern() {
		return sqlPattern;
	}

	/** The last run of the statement, with its values. */
	public String getSql() {
		return sql;
	}

	public long getCount() {
		return count;
	}

	public long getTotalTime() {
		return totalTime;
	}

	public Double getAverageTime() {
		return count == 0 ? 0 : (double) totalTime / count;
	}

	@Override
	public boolean shouldBeDisplayed() {
		TransactionDebugLogger logger = TransactionDebugLogger.getInstance();
		return count >= logger.getShowGroupedCountMin() && totalTime >= logger.getShowGroupedExecutionTimeMin();
	}

	@Override
	public String toString() {
		return count + ";" + totalTime + ";" + maxTime + ";" + sqlPattern.replaceAll("[\r\n\t]", " ") + ";" + stackTrace.replaceAll("[\r\n\t]", "");
	}
}

package obvatia.dal.transactiondebug;

import obvatia.dal.TransactionManager;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.springframework.stereotype.Component;

/**
 * Asks the database about the statements that transaction debugging grouped: their execution plan, with the
 * runs and times counted while the logging was on.
 */
@Component
public class SQLHelper {

	public static final String SORT_ELAPSED = "ELAPSED";
	public static final String SORT_EXECUTIONS = "EXECUTIONS";

	/** How many statements the top lists hold. */
	private static final int TOP = 10;

	/**
	 * Puts the information of each statement of <code>allSql</code> into <code>allSqlInformation</code>, under
	 * the statement's ID in <code>allSqlIds</code> (a new ID where it has none).
	 */
	public void extractSQLInfo(HashMap<String, String> allSqlIds, HashMap<?, ? extends SQLStatistics> allSql, HashMap<String, SQLInformation> allSqlInformation, SQLHelper helper) {
		for (SQLStatistics statistics : allSql.values()) {
			String sqlId = allSqlIds.computeIfAbsent(statistics.getSqlPattern(), pattern -> "SQL" + (allSqlIds.size() + 1));
			SQLInformation information = new SQLInformation(sqlId, statistics.getSql(), null, null, null, statistics.getAverageTime(), statistics.getCount(), helper.explain(statistics.getSql()));
			information.setFetched(true);
			allSqlInformation.put(sqlId, information);
		}
	}

	/**
	 * Puts the statements of <code>allSqlInformation</code> that took longest (sortArg ELAPSED) or ran most
	 * often (EXECUTIONS) into <code>allTopSql</code>.
	 */
	public void retreiveSqlInfo(String sortArg, HashMap<String, SQLInformation> allSqlInformation, HashMap<String, SQLStatistics> allTopSql) {
		Comparator<SQLInformation> order = SORT_EXECUTIONS.equals(sortArg) ? Comparator.comparing(SQLInformation::getExecutions)
				: Comparator.comparing(i -> i.getElapsedTimePerExec() * i.getExecutions());
		List<SQLInformation> all = new ArrayList<SQLInformation>(allSqlInformation.values());
		all.sort(order.reversed());
		for (SQLInformation information : all.subList(0, Math.min(TOP, all.size()))) {
			SQLStatistics statistics = new SQLStatistics(information.getSqlFullText(), information.getSqlFullText(), "");
			statistics.add(information.getSqlFullText(), information.getExecutions(), Math.round(information.getElapsedTimePerExec() * information.getExecutions()));
			allTopSql.put(information.getSqlId(), statistics);
		}
	}

	/** The database's plan of the statement, or why it has none. */
	public String explain(String sql) {
		try (Connection con = TransactionManager.getInstance().createConnection(); Statement stmt = con.createStatement(); ResultSet rs = stmt.executeQuery("EXPLAIN " + sql)) {
			StringBuilder plan = new StringBuilder();
			while (rs.next())
				plan.append(rs.getString(1)).append(System.lineSeparator());
			return plan.toString();
		} catch (SQLException e) {
			return "no plan: " + e.getMessage();
		}
	}
}

/*
 * Records one prepared or callable SQL statement for the transaction debug log. setupStatement
 * masks question marks inside quoted literals and sizes the bind-variable array, saveObject stores
 * each bound value, and start and end time the execution and write log entries through
 * ExceptionHandlerServer. toString1 rebuilds the SQL with values inlined by the SqlFormatter and
 * caches that text and the stack trace in fields that toString2 later reads, so toString1 must run
 * first. TransactionDebugLogger settings decide whether anything is written, in multi-line or
 * semicolon row form, and whether row counts and result sets are included. Each instance gets a
 * six-digit identifier prefix.
 */
package obvatia.dal.transactiondebug;

import obvatia.bl.session.AppServer;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.util.ABSUtil;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.StringTokenizer;

public class DebuggableStatement {

	private Transaction trans;

	public Transaction getTrans() {
		return trans;
	}

	public void setTrans(Transaction trans) {
		this.trans = trans;
	}

	/**
	 * The SQL statement as typed in java
	 */
	private String sqlJava;

	public String getSqlJava() {
		return sqlJava;
	}

	public String getSqlWithBindVariablesPlaceHolders() {
		// Every '?' becomes '%', including any inside literals; toString2 passes this form to the
		// exclusion check and to SQLTracker, so the text is the same whatever values were bound.
		String sqlWithBindVarPlcHol = sqlJava.replaceAll("\\?", "%");
		return sqlWithBindVarPlcHol;
	}

	public void setSqlJava(String sql) {
		this.sqlJava = sql;
	}

	/**
	 * The SQL statement as typed in Java, but with bind variables exclude from
	 * single quotes
	 */
	private String filteredSql;

	public String getFilteredSql() {
		return filteredSql;
	}

	public void setFilteredSql(String filteredSql) {
		this.filteredSql = filteredSql;
	}

	/**
	 * Formatter that can take any database object and produce a string that
	 * represents the value in SQL
	 */
	private SqlFormatter sqlFormatter;
	/**
	 * Epoch milliseconds captured in start(); getDateTime prints this moment.
	 */
	private long startTime;
	/**
	 * Milliseconds between start() and end(); also passed to the exclusion check and to
	 * SQLTracker.
	 */
	private long executeTime;
	/** total number of rows affected by the query */
	private long rowCount;
	/** stack trace of the query before recording */
	private String stackTrace = "";
	/** returned results as set */
	private StringBuffer resultSet = new StringBuffer();
	/** last built sql */
	private char[] unfilterSql;

	public DebuggableStatement() {
		setIdentifier();
	}

	/**
	 * Identifier that can be used to group a message of the same statement once
	 * it is written to the log.
	 */
	private String identifier;

	/**
	 * Shared by all instances; increaseCounter advances it once per constructed statement.
	 */
	private static long counter = 0;

	private void setIdentifier() {
		// Example: counter 42 gives "[000042] ", whose trailing space separates it from the text
		// that follows.
		this.identifier = "[" + ABSUtil.LeftPad(Long.toString(increaseCounter()), 6, '0') + "] ";
	}

	private String getIdentifier() {
		return identifier;
	}

	public SqlFormatter getSqlFormatter() {
		return sqlFormatter;
	}

	public void setSqlFormatter(SqlFormatter formatter) {
		this.sqlFormatter = formatter;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getExecuteTime() {
		return executeTime;
	}

	public void setExecuteTime(long executeTime) {
		this.executeTime = executeTime;
	}

	/**
	 * The debugged objects. Can be the ordinal objects or null if, for some
	 * reason, an object was not set to the preparedStatement or
	 * callableStatement
	 */
	private DebugObject[] variables;
	private static DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
	private static DateFormat timeFormat = new SimpleDateFormat("HH:mm:ss.SSS");

	public DebugObject[] getVariables() {
		return variables;
	}

	public void setVariables(DebugObject[] variables) {
		this.variables = variables;
	}

	protected void setupStatement(String sqlStatement, SqlFormatter formatter) {
		sqlJava = sqlStatement;
		sqlFormatter = formatter;
		// isString flips at every single quote, so an escaped quote pair '' flips it twice and
		// leaves the state unchanged.
		boolean isString = false;
		char[] sqlString = sqlStatement.toCharArray();

		// mask question marks inside string literals so they are not taken as bind variables
		for (int i = 0; i < sqlString.length; i++) {
			if (sqlString[i] == '\'') {
				isString = !isString;
			}
			if (sqlString[i] == '?' && isString) {
				// Character 7 replaces a '?' found inside a literal, so the counting loop and the
				// StringTokenizer skip it; toString1 turns it back into '?'.
				sqlString[i] = (char) 7;
			}
		}
		filteredSql = new String(sqlString);

		int count = 0;

		int index = -1;
		// Counts only unmasked marks, e.g. "x = ? and y = '?'" yields one slot; every entry of
		// variables stays null until saveObject fills it.
		while ((index = filteredSql.indexOf("?", index + 1)) != -1) {
			count++;
		}
		variables = new DebugObject[count];
	}

	/**
	 * Called per setXXX on an PreparedStatement or CallableStatement
	 */
	protected void saveObject(int parameterIndex, Object o) throws ParameterIndexOutOfBoundsException {
		// parameterIndex is one-based as in JDBC setXXX; an index above the count found by
		// setupStatement throws with the verbose diagnostic, which is also written to the
		// transactions log.
		if (parameterIndex > variables.length) {
			throw new ParameterIndexOutOfBoundsException(
					toVerboseErrorString("\r\n" + "Parameter index of " + parameterIndex + " exceeds actual parameter count of " + variables.length));
		} else {
			// Binding the same index again replaces the earlier value.
			variables[parameterIndex - 1] = new DebugObject(o);
		}

	}

	@Override
	public String toString() {
		// Returns the SQL as given to setupStatement, with no values inlined.
		return getSqlJava();
	}

	public String toString1() {
		return toString1(true);
	}

	public String toString1(boolean shouldExclude) {
		// When the statement is excluded nothing is computed, so unfilterSql and stackTrace keep
		// whatever they held before; getTrans() must be set for this check.
		if (shouldExclude && TransactionDebugLogger.getInstance().shouldBeExcluded(getSqlJava(), getTrans().getSysUserID(), executeTime)) {
			return "";
		}
		// Captured here so that toString2, which runs after execution, passes this same call site
		// to SQLTracker.
		stackTrace = ABSUtil.getPrintStackTrace(5, -1);

		StringBuffer statement = buildCompleteStatement();
		// This local shadows the field; once the masked question marks are restored it is stored
		// in the field for toString2.
		char[] unfilterSql = statement.toString().toCharArray();
		for (int i = 0; i < unfilterSql.length; i++) {
			if (unfilterSql[i] == (char) 7) {
				unfilterSql[i] = '?';
			}
		}
		this.unfilterSql = unfilterSql;
		// The rebuilt SQL is cached even when details are off, because toString2 still hands it to
		// SQLTracker.
		if (!TransactionDebugLogger.getInstance().getShowDetails()) {
			return "";
		}
		String caller = null;
		// The user name lookup may throw or return null; in both cases the caller is reported as
		// "[SERVER]".
		try {
			caller = AppServer.getInstance().getSysUserName(getTrans().getSysUserID());
		} catch (Exception e) {
			// do nothing
		}
		if (caller == null) {
			caller = "[SERVER]";
		}
		String toString = "";

		if (!TransactionDebugLogger.getInstance().getShowDetailsAsRow()) {
			// Multi-line form: six lines, each starting with the identifier.
			toString = getIdentifier() + new String(unfilterSql) + System.getProperty("line.separator") + getIdentifier() + "passed values "
					+ this.buildPassedVariables() + System.getProperty("line.separator") + getIdentifier() + "query executed at " + stackTrace
					+ System.getProperty("line.separator") + getIdentifier() + "transaction created at " + trans.toString() + System.getProperty("line.separator") + getIdentifier() + "query called by "
					+ caller + " " + Thread.currentThread().getName() + System.getProperty("line.separator") + getIdentifier() + "query executed on " + this.getDateTime();
		} else {
			// Row form: fields follow getHeader order, with line breaks and tabs stripped from the
			// SQL, stack trace and transaction text so one statement fills one line; toString2
			// appends the total time.
			toString = getIdentifier() + ";" + this.buildPassedVariables() + ";" + ABSUtil.replaceLineBreaksTabs(new String(unfilterSql), "") + ";"
					+ ABSUtil.replaceLineBreaksTabs(stackTrace, "") + ";" + ABSUtil.replaceLineBreaksTabs(trans.toString(), "") + ";" + caller + " "
					+ Thread.currentThread().getName() + ";" + this.getDateTime();
		}
		return toString;
	}

	public static String getHeader() {
		if (TransactionDebugLogger.getInstance().getShowDetailsAsRow()) {
			// Columns match toString1 row output followed by the ";executeTime" that toString2
			// appends.
			return "Id;Variables;SQL;Called from;Transaction;Caller;Date;Total time";
		} else {
			return "";
		}
	}

	public String toString2() {
		// Unlike toString1, always applies the exclusion check, and tests the placeholder form
		// rather than the raw SQL.
		if (TransactionDebugLogger.getInstance().shouldBeExcluded(getSqlWithBindVariablesPlaceHolders(), getTrans().getSysUserID(), executeTime)) {
			return "";
		}
		// Totals are updated even when details are off; this relies on unfilterSql and stackTrace
		// left by an earlier toString1.
		SQLTracker.getInstance().updatesTotals(getSqlWithBindVariablesPlaceHolders(), new String(unfilterSql), stackTrace, executeTime, trans.toString());
		String toString = "";
		if (!TransactionDebugLogger.getInstance().getShowDetails()) {
			return "";
		}
		if (!TransactionDebugLogger.getInstance().getShowDetailsAsRow()) {
			toString += getIdentifier() + "query executed in " + executeTime + " milliseconds" + System.getProperty("line.separator");
			if (TransactionDebugLogger.getInstance().getShowRowCount()) {
				toString += getIdentifier() + "query row count " + rowCount;
				toString += System.getProperty("line.separator");
			}
			if (TransactionDebugLogger.getInstance().getShowResultSet()) {
				toString += (getIdentifier() + "query result set " + System.getProperty("line.separator") + resultSet.toString());
			}
		} else {
			// In row form only the time is returned, completing the line begun by toString1.
			toString = ";" + executeTime;
		}
		return toString;
	}

	protected StringBuffer buildCompleteStatement() {
		// Tokens are the text between unmasked marks, and the value for mark n follows token n.
		// Example: "a = ? order by b" with one variable gives "a = ", the value, then " order by
		// b", where count 2 is past the array so nothing follows.
		StringTokenizer st = new StringTokenizer(filteredSql, "?");
		int count = 1;
		StringBuffer statement = new StringBuffer();

		while (st.hasMoreTokens()) {
			// Add the token
			statement.append(st.nextToken());
			if (count <= variables.length) {
				// Unbound slots stay null and print as a visible "? (missing variable # n )"
				// marker instead of failing.
				if (variables[count - 1] != null && variables[count - 1].isValueAssigned()) {
					try {
						statement.append(sqlFormatter.format(variables[count - 1].getDebugObject()));
					} catch (SQLException e) {
						// A formatting failure prints a marker rather than aborting the log
						// output.
						statement.append("SQLException");
					}
				} else {
					statement.append("? (missing variable # " + count + " ) ");
				}
			}
			count++;
		}// eof while

		return statement;
	}

	/**
	 * Lists each slot in order as " [value] " using the same formatter and missing-variable marker
	 * as buildCompleteStatement.
	 */
	protected StringBuffer buildPassedVariables() {
		int count = 1;
		StringBuffer statement = new StringBuffer();

		// Create the variables print
		while (count <= variables.length) {
			if (variables[count - 1] != null && variables[count - 1].isValueAssigned()) {
				try {
					statement.append(" [");
					statement.append(sqlFormatter.format(variables[count - 1].getDebugObject()));
					statement.append("] ");
				} catch (SQLException e) {
					statement.append("SQLException");
				}

			} else {
				statement.append("? (missing variable # " + count + " ) ");

			}
			count++;
		}// eof while
		return statement;
	}

	/**
	 * Builds a diagnostic with the message, raw SQL, numbered values, inlined SQL and stack trace,
	 * writes it to the transactions log and returns it; any exception yields an empty string
	 * instead.
	 */
	protected String toVerboseErrorString(String oracleMessage) {
		try {
			StringBuffer errorString = new StringBuffer();

			errorString.append(getIdentifier() + oracleMessage);

			// The sql statement, with ? inserted for unassigned variables
			errorString.append(getIdentifier() + "SQL Statement: " + System.getProperty("line.separator"));
			errorString.append(getSqlJava() + System.getProperty("line.separator"));

			// The passed values
			errorString.append(getIdentifier() + "Passed variables: " + System.getProperty("line.separator"));
			int count = 1;
			while (count <= variables.length) {
				if (variables[count - 1] != null && variables[count - 1].isValueAssigned()) {
					try {
						errorString.append(getIdentifier() + "" + count + " " + sqlFormatter.format(variables[count - 1].getDebugObject()) + System.getProperty("line.separator"));

					} catch (SQLException e) {
						errorString.append(getIdentifier() + "SQLException");
					}
				} else {
					errorString.append("? (missing variable # " + count + " ) ");
				}
				count++;
			}// eof while

			// The complete statement
			errorString.append(getIdentifier() + "Complete SQL Statement: " + System.getProperty("line.separator"));
			errorString.append(this.buildCompleteStatement() + System.getProperty("line.separator"));

			// The stack trace
			errorString.append(getIdentifier() + "Stack trace: " + System.getProperty("line.separator"));
			errorString.append(ABSUtil.getPrintStackTrace(5, -1) + System.getProperty("line.separator"));

			// Log this information also in the transactions log
			ExceptionHandlerServer.writeInExecutedTransactionsLog(errorString.toString());

			return errorString.toString();
		} catch (Exception e) {
		}
		return "";
	} // eof toVerboseErrorString

	protected void start() {
		startTime = System.currentTimeMillis();
		// Only the before-execution mode logs at this point; toString1 also caches unfilterSql and
		// stackTrace for the toString2 call in end().
		if (TransactionDebugLogger.getInstance().getShowDetails() && TransactionDebugLogger.getInstance().getShowDetailsBeforeExecution()) {
			ExceptionHandlerServer.writeInExecutedTransactionsLog(toString1(true));
		}
	}

	protected void end() {
		executeTime = System.currentTimeMillis() - startTime;
		// Before-execution mode already logged toString1 in start(), so only timing is written;
		// row mode joins both parts into one entry; otherwise they are written as two entries.
		if (TransactionDebugLogger.getInstance().getShowDetails() && TransactionDebugLogger.getInstance().getShowDetailsBeforeExecution()) {
			ExceptionHandlerServer.writeInExecutedTransactionsLog(this.toString2());
		} else if (TransactionDebugLogger.getInstance().getShowDetails() && TransactionDebugLogger.getInstance().getShowDetailsAsRow()) {
			ExceptionHandlerServer.writeInExecutedTransactionsLog(toString1() + this.toString2());
		} else if (TransactionDebugLogger.getInstance().getShowDetails()) {
			ExceptionHandlerServer.writeInExecutedTransactionsLog(toString1());
			ExceptionHandlerServer.writeInExecutedTransactionsLog(this.toString2());
		}
	}

	/**
	 * 
	 * class DebugObject stores an Object and sets a valueAssigned flag to true.
	 * This way we can identify any variables where a setXXX was not set on.
	 * 
	 * 
	 */
	protected class DebugObject {

		private Object debugObject;
		/**
		 * Always true once constructed; a null slot in variables is what marks an unbound
		 * parameter.
		 */
		private boolean valueAssigned;

		public DebugObject(Object debugObject) {
			this.debugObject = debugObject;
			this.valueAssigned = true;
		}

		public Object getDebugObject() {
			return debugObject;
		}

		public boolean isValueAssigned() {
			return valueAssigned;
		}
	}// eof class DebugObject

	private String getDateTime() {
		// Reports when the statement started, not when it finished.
		Date date = new Date(startTime);
		String dateString = dateFormat.format(date);
		String timeString = timeFormat.format(date);
		String dateTime = dateString + " " + timeString;
		return dateTime;
	}

	/**
	 * counts number of rows affected and saves the result set.
	 * 
	 * @param results
	 * @throws SQLException
	 */
	public void processResultSet(ResultSet results) throws SQLException {
		// there are no results to record
		if (results == null) {
			return;
		}
		// the options to record the results are both off
		if (!TransactionDebugLogger.getInstance().getShowRowCount() && !TransactionDebugLogger.getInstance().getShowResultSet()) {
			return;
		}
		try {
			// Rewinding fails on forward-only result sets; then nothing is recorded and rowCount
			// is unchanged.
			results.beforeFirst();
		} catch (Exception e) {
			return;
		}
		ResultSetMetaData meta = results.getMetaData();
		int colCount = meta.getColumnCount();
		// Replaces any result text captured by an earlier call.
		resultSet = new StringBuffer();
		// line header
		for (int h = 1; h <= colCount; h++) {
			resultSet.append("[" + meta.getColumnName(h) + "];");
		}
		resultSet.append(System.getProperty("line.separator"));
		while (results.next()) {
			// A limit of -1 turns off row capture while rows are still counted. Example: limit 2
			// with 4 rows logs rows 0 and 1, adds the stop marker when rowCount reaches 2, and
			// ends with rowCount 4.
			if (rowCount < TransactionDebugLogger.getInstance().getShowResultSetMaxLimit() && TransactionDebugLogger.getInstance().getShowResultSetMaxLimit() != -1) {
				for (int i = 0; i < colCount; i++) {
					resultSet.append(results.getString(i + 1) + ";");
				}
				resultSet.append(System.getProperty("line.separator"));
			}
			if (rowCount == TransactionDebugLogger.getInstance().getShowResultSetMaxLimit() && TransactionDebugLogger.getInstance().getShowResultSetMaxLimit() != -1) {
				resultSet.append("stopped logging after " + TransactionDebugLogger.getInstance().getShowResultSetMaxLimit() + " rows;");
				resultSet.append("\r\n");
			}
			rowCount++;
		}
		// Rewinds again so the caller reads the result set from its first row.
		results.beforeFirst();
	}

	/**
	 * Boolean results are not recorded; this overload does nothing.
	 */
	public void processResultSet(Boolean results) throws SQLException {
	}

	private static long increaseCounter() {
		counter++;
		// Wraps before 999999: after 999998 the next value is 0, so identifiers always fit six
		// digits.
		if (counter == 999999) {
			counter = 0;
		}
		return counter;
	}

	/**
	 * Logs the query on out of memory errors immediately.
	 * 
	 * @param bounded
	 */
	protected void handleOutOfMemory(OutOfMemoryError bounded) {
		// toString1(false) skips the exclusion check so the statement is logged whatever the
		// filters; it still returns empty when details are off, and the raw SQL written next still
		// appears.
		ExceptionHandlerServer.writeInExecutedTransactionsLog(getIdentifier() + " Out of memory during the execution of");
		ExceptionHandlerServer.writeInExecutedTransactionsLog(toString1(false));
		ExceptionHandlerServer.writeInExecutedTransactionsLog(getIdentifier() + "original SQL " + this.getSqlJava() + "\r\n");
	}
}// eof class DebuggableStatement

/*
 * Holds statistics for one SQL statement identified by sqlId: full text, explain plan,
 * per-execution buffer gets, disk reads, CPU and elapsed time, and execution count, all set by the
 * constructor. toString prints only the id and the plan. The two static methods hand shared maps
 * to an SQLHelper bean obtained from Main while holding a map's monitor for the whole call, so
 * other code locking the same map waits. getTopSQL returns a new map given to the helper;
 * extractSQLInformation returns nothing, so its results reach the caller only through the maps
 * passed in.
 */
package obvatia.dal.transactiondebug;

import obvatia.bl.Main;

import java.util.HashMap;

/**
 * Holds information needed to be written in the SQL log
 * 
 */
public class SQLInformation implements SQLLogPresentation {

	private String sqlId;

	public String getSqlId() {
		return sqlId;
	}

	private String explainPlan;

	public String getExplainPlan() {
		return explainPlan;
	}

	/**
	 * Statistics go through the setters while id, text and plan are assigned directly; nothing
	 * checks the boxed values, so any may be null.
	 */
	public SQLInformation( String sqlId , String sqlFullText, Double bufferGetsPerExec , Double diskReadsPerExec , Double cpuTimePerExec, Double elapsedTimePerExec , Long executions, String explainPlan ) {
		this.sqlId = sqlId;
		this.sqlFullText = sqlFullText;
		this.explainPlan = explainPlan;
		setBufferGetsPerExec( bufferGetsPerExec );
		setDiskReadsPerExec( diskReadsPerExec );
		setCpuTimePerExec( cpuTimePerExec );
		setElapsedTimePerExec( elapsedTimePerExec );
		setExecutions( executions );
	}

	
	/**
	 * Fetches top Sql statements according to criteria
	 * @param sortArg
	 * @param allSqlInformation
	 * @return
	 */
	public static HashMap<String, SQLStatistics> getTopSQL(String sortArg, HashMap<String, SQLInformation> allSqlInformation ) {

		HashMap<String, SQLStatistics> allTopSql = new HashMap<String, SQLStatistics>();
		SQLHelper helper = Main.getBean(SQLHelper.class);
		// Locks the map being read rather than the new result map, which no other thread can reach
		// yet.
		synchronized ( allSqlInformation ) {

			helper.retreiveSqlInfo(sortArg, allSqlInformation, allTopSql);
		} // eof synchronized
		return allTopSql;
	}
	
	/**
	 * Extracts SQL information for the given statements
	 * @param allSqlIds
	 * @param allSql
	 * @param allSqlInformation
	 */
	public static void extractSQLInformation( HashMap<String, String> allSqlIds, HashMap<?, ? extends SQLStatistics> allSql, HashMap<String, SQLInformation> allSqlInformation) {
		SQLHelper helper = Main.getBean(SQLHelper.class);
		// Locks allSql, not allSqlInformation; the helper is also passed to itself as the last
		// argument.
		synchronized ( allSql ) {
			helper.extractSQLInfo(allSqlIds, allSql, allSqlInformation, helper);
		} // eof synchronized

	}

	@Override
	public String toString() {
		StringBuffer toString = new StringBuffer();
		toString.append( "SQL ID: " + sqlId );
		toString.append( System.getProperty( "line.separator" ) );
		toString.append( "Explain Plan:" + System.getProperty( "line.separator" ) + explainPlan );
		return toString.toString();
	}

	@Override
	public boolean shouldBeDisplayed() {
		// Every instance reports itself as displayable.
		return true;
	}

	private String sqlFullText;
	
	
	
	public String getSqlFullText() {
		return sqlFullText;
	}

	public void setSqlFullText(String sqlFullText) {
		this.sqlFullText = sqlFullText;
	}

	private Double bufferGetsPerExec; //raugkia atmintyje keliai
	public Double getBufferGetsPerExec() {
		return bufferGetsPerExec;
	}

	public void setBufferGetsPerExec(Double bufferGetsPerExec) {
		this.bufferGetsPerExec = bufferGetsPerExec;
	}

	private Double diskReadsPerExec; //raugkia disko keliai
	public Double getDiskReadsPerExec() {
		return diskReadsPerExec;
	}

	public void setDiskReadsPerExec(Double diskReadsPerExec) {
		this.diskReadsPerExec = diskReadsPerExec;
	}

	private Double cpuTimePerExec;
	public Double getCpuTimePerExec() {
		return cpuTimePerExec;
	}

	public void setCpuTimePerExec(Double cpuTimePerExec) {
		this.cpuTimePerExec = cpuTimePerExec;
	}

	private Double elapsedTimePerExec; //uznemimas vykdymasis, bendras laikas
	public Double getElapsedTimePerExec() {
		return elapsedTimePerExec;
	}

	public void setElapsedTimePerExec(Double elapsedTimePerExec) {
		this.elapsedTimePerExec = elapsedTimePerExec;
	}

	private Long executions; 
	public Long getExecutions() {
		return executions;
	}

	public void setExecutions(Long executions) {
		this.executions = executions;
	}

	/**
	 * Starts false; only setFetched changes it.
	 */
	private boolean fetched = false; //if database was contacted and info updated
	public boolean isFetched() {
		return fetched;
	}

	public void setFetched(boolean fetched) {
		this.fetched = fetched;
	}

	
	
}

/*
 * Serializable settings for debugging transactions, carried as plain fields with getters and
 * setters and no logic. Its starting values are what a caller gets without setting anything: the
 * user and both table filters as empty strings, zero minimum times and counts, row counts, result
 * sets and row details off, details on, at most 10 result rows and 500 grouped entries.
 */
package obvatia.bl.applicationaccess;

import java.io.Serializable;

/**
 * The transaction debugging a user asks for (when he starts the server's diagnostics): whose statements are
 * logged, which tables are left out or kept, and what is shown of each statement.
 */
public class TransactionDebugParameters implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * An empty string rather than null by default, as are both table filters below, so a caller
     * can test it with isEmpty without a null check.
     */
    private String sysUser = "";
    private String excludedTables = "";
    private String includedTables = "";
    /**
     * 0 by default, the same starting value as both grouped minimums below.
     */
    private long execTimeMin;
    private boolean showRowCount;
    private boolean showResultSet;
    /**
     * 10 by default, while showResultSet starts false.
     */
    private long showResultSetMaxLimit = 10;
    private long showGroupedExecTimeMin;
    private long showGroupedCountMin;
    /**
     * 500 by default.
     */
    private long showGroupedMaxEntries = 500;
    /**
     * The only flag here that starts true.
     */
    private boolean showDetails = true;
    /**
     * Starts false even though showDetails starts true, so the two are set independently.
     */
    private boolean showDetailsRow;

    public String getSysUser() { return sysUser; }
    public void setSysUser(String sysUser) { this.sysUser = sysUser; }
    public String getExcludedTables() { return excludedTables; }
    public void setExcludedTables(String excludedTables) { this.excludedTables = excludedTables; }
    public String getIncludedTables() { return includedTables; }
    public void setIncludedTables(String includedTables) { this.includedTables = includedTables; }
    public long getExecTimeMin() { return execTimeMin; }
    public void setExecTimeMin(long execTimeMin) { this.execTimeMin = execTimeMin; }
    public boolean isShowRowCount() { return showRowCount; }
    public void setShowRowCount(boolean showRowCount) { this.showRowCount = showRowCount; }
    public boolean isShowResultSet() { return showResultSet; }
    public void setShowResultSet(boolean showResultSet) { this.showResultSet = showResultSet; }
    public long getShowResultSetMaxLimit() { return showResultSetMaxLimit; }
    public void setShowResultSetMaxLimit(long showResultSetMaxLimit) { this.showResultSetMaxLimit = showResultSetMaxLimit; }
    public long getShowGroupedExecTimeMin() { return showGroupedExecTimeMin; }
    public void setShowGroupedExecTimeMin(long showGroupedExecTimeMin) { this.showGroupedExecTimeMin = showGroupedExecTimeMin; }
    public long getShowGroupedCountMin() { return showGroupedCountMin; }
    public void setShowGroupedCountMin(long showGroupedCountMin) { this.showGroupedCountMin = showGroupedCountMin; }
    public long getShowGroupedMaxEntries() { return showGroupedMaxEntries; }
    public void setShowGroupedMaxEntries(long showGroupedMaxEntries) { this.showGroupedMaxEntries = showGroupedMaxEntries; }
    public boolean isShowDetails() { return showDetails; }
    public void setShowDetails(boolean showDetails) { this.showDetails = showDetails; }
    public boolean isShowDetailsRow() { return showDetailsRow; }
    public void setShowDetailsRow(boolean showDetailsRow) { this.showDetailsRow = showDetailsRow; }
}

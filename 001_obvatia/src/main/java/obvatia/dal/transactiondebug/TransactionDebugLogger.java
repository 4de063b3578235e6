/*
 * Holds one shared set of transaction debug settings and turns the executed-transactions log on
 * and off. enableLogging(true) reads the settings from the server properties through the string
 * setters. It may then override them from a TransactionDebugParameters object, opens the log and
 * writes the settings into it. enableLogging(false) writes the SQLTracker summary, resets the
 * tracker and closes the log. While logging is on, shouldBeExcluded filters each statement by
 * system user, duration, and the exclude and include table lists built by setExclude and
 * setInclude.
 */
package obvatia.dal.transactiondebug;

import obvatia.bl.ServerMgr;
import obvatia.bl.applicationaccess.TransactionDebugParameters;
import obvatia.bl.session.AppServer;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSFolders;

import java.io.IOException;
import java.util.regex.Pattern;

/**
 * Singleton; only getInstance creates an instance, and all callers share its fields between enable
 * and disable calls.
 */
public class TransactionDebugLogger
{
    // prefix of the executed transactions log file name
    public static final String FILENAMEPREFIX = "ExecutedTransactionsLog_";

    // singleton startup
    private static TransactionDebugLogger logger = null;

    // private instance attributes
    private boolean enabledLogging = false;
    /**
     * Empty string means no user filter, because shouldBeExcluded only looks up the originator
     * when this is non-empty.
     */
    private String systemUserName;
    /**
     * Null when no exclude filter is set; entries keep the spaces around the semicolons and are
     * trimmed only when matched.
     */
    private String[] exclude;
    /**
     * Raw filter text, kept only for the settings dump; setExclude turns null into an empty
     * string.
     */
    private String excludeStringRepresentation;
    /**
     * Minimum duration a statement needs to be kept; zero turns the duration check off.
     */
    private long executionTimeMin;
    private boolean showRowCount;
    private boolean showResultSet;
    private long showResultSetMaxLimit;
    /**
     * The three grouped thresholds are only stored, exposed through getters and written to the log
     * here.
     */
    private long showGroupedExecutionTimeMin;
    private long showGroupedCountMin;
    private long showGroupedMaxEntries;
    private boolean showDetails;
    private boolean showDetailsAsRow;
    /**
     * Set only from the property, never from setDefaultValues or setValuesFromTDP, so a parameters
     * object cannot change it.
     */
    private boolean showDetailsBeforeExecution;

    /**
     * Null means every statement passes the include check; when set, a statement must contain at
     * least one entry.
     */
    private String[] include;
    private String includeStringRepresentation;

    // singleton startup
    private void initialize()
    {
        // Defaults go in first, so every field has a value before anything else reads the
        // settings.
        setDefaultValues();
        TransactionDebugProperties transactionDebugProperties = new TransactionDebugProperties();
        transactionDebugProperties.startMonitoring();
    }

    /**
     * Creates the instance lazily; initialize runs only on the first call, when the field is still
     * null.
     */
    public static TransactionDebugLogger getInstance()
    {
        if (logger == null)
        {
            logger = new TransactionDebugLogger();
            logger.initialize();
        }
        return logger;
    }

    /**
     * Shorthand with no user, no file name, no overrule and no parameters, so only the properties
     * decide the settings.
     */
    public void enableLogging(boolean enableLogging) throws ServerArchipelException, IOException
    {
        enableLogging(enableLogging, null, null, false, null);
    }

    public void enableLogging(boolean enableLogging, String aSystemUserName,
            String aFileName, boolean overrule, TransactionDebugParameters tdp)
            throws ServerArchipelException, IOException
    {

        String message;

        // With overrule set, an active session is first ended through the false branch, which
        // writes its summary and closes its log before a new one is opened.
        if (overrule && enabledLogging)
        {
            // first close the logging that is currently active
            enableLogging(false);
        }

        // The flag is stored before either branch runs, so isEnabled reports the new state even if
        // opening the log fails later.
        enabledLogging = enableLogging;
        if (enabledLogging)
        {
            // Any exception here, such as a NumberFormatException from a non-numeric value, skips
            // the remaining setters. Fields already set keep their new values and the rest keep
            // their old ones.
            try
            {
                // //////////////////////////////////////////////////////////////
                // Gets transactiondebugprops values from absserver.properties
                // file
                // //////////////////////////////////////////////////////////////

                setSystemUserName(ServerMgr.getRefreshedPropertiesFile()
                        .getProperty("TRANSACTIONDEBUGSYSTEMUSER", ""));
                // The default exclude list depends on whether a parameters object is given.
                // Without one, a missing property yields "DBMS_SESSION; DUAL ", which splits into
                // "DBMS_SESSION" and " DUAL ".
                if (tdp != null)
                {
                    // TRANSACTIONDEBUGEXCLUDE defaults to nothing.
                    setExclude(ServerMgr.getRefreshedPropertiesFile().getProperty(
                            "TRANSACTIONDEBUGEXCLUDE", ""));
                }
                else
                {
                    // TRANSACTIONDEBUGEXCLUDE defaults to some tables
                    setExclude(ServerMgr.getRefreshedPropertiesFile().getProperty(
                            "TRANSACTIONDEBUGEXCLUDE", "DBMS_SESSION; DUAL "));
                }

                setInclude(ServerMgr.getRefreshedPropertiesFile().getProperty(
                        "TRANSACTIONDEBUGINCLUDE", ""));
                // A missing property gives the empty default, which setExecutionTimeMin turns into
                // 0, so no duration filter.
                setExecutionTimeMin(ServerMgr.getRefreshedPropertiesFile().getProperty(
                        "TRANSACTIONDEBUGEXECUTIONTIMEMIN", ""));

                setShowRowCount(ServerMgr.getRefreshedPropertiesFile().getProperty(
                        "TRANSACTIONDEBUGSHOWROWCOUNT", "NO"));
                setShowDetails(ServerMgr.getRefreshedPropertiesFile().getProperty(
                        "TRANSACTIONDEBUGSHOWDETAILS", "NO"));

                setShowDetailsAsRow(ServerMgr.getRefreshedPropertiesFile().getProperty(
                        "TRANSACTIONDEBUGSHOWDETAILSASROW", "NO"));
                setShowDetailsBeforeExecution(ServerMgr.getRefreshedPropertiesFile()
                        .getProperty("TRANSACTIONDEBUGSHOWDETAILSBEFOREEXECUTION", "NO"));

                setShowResultSet(ServerMgr.getRefreshedPropertiesFile().getProperty(
                        "TRANSACTIONDEBUGSHOWRESULTSET", "NO"));
                // The default passed here differs from the setter's own fallback: a missing
                // property gives 10, while a property present but empty gives 100.
                setShowResultSetMaxLimit(ServerMgr.getRefreshedPropertiesFile()
                        .getProperty("TRANSACTIONDEBUGSHOWRESULTSETMAXLIMIT", "10"));
                // Same split for the grouped values: missing properties give 0, 0 and 500, while
                // empty ones give the setters' fallbacks of 500, 25 and 200.
                setShowGroupedExecutionTimeMin(ServerMgr.getRefreshedPropertiesFile()
                        .getProperty("TRANSACTIONDEBUGSHOWGROUPEDEXECUTIONTIMEMIN", "0"));
                setShowGroupedCountMin(ServerMgr.getRefreshedPropertiesFile().getProperty(
                        "TRANSACTIONDEBUGSHOWGROUPEDCOUNTMIN", "0"));
                setShowGroupedMaxEntries(ServerMgr.getRefreshedPropertiesFile()
                        .getProperty("TRANSACTIONDEBUGSHOWGROUPEDMAXENTRIES", "500"));

            }
            catch (Exception ex)
            {
                // ignore & leave unmodified
            }
            // Parameter values replace the properties only when overrule is also true. Otherwise
            // an explicit user name, if given, replaces the property user.
            if (overrule && tdp != null)
            {
                setValuesFromTDP(tdp);
            }
            else if (aSystemUserName != null)
            {
                this.systemUserName = aSystemUserName;
            }

            // The log is opened only after all settings are final, so the dump below shows the
            // values actually in force.
            ExceptionHandlerServer.createExecutedTransactionsLog(ABSFolders.getInstance()
                    .getLogFolder(), aFileName);

            // Display the values read from absserver.properties
            ExceptionHandlerServer.writeInExecutedTransactionsLog("absserver.properties settings:");
            // Row form and before-execution details cannot both be on. Row form is switched off
            // before the dump, so the logged value already shows NO.
            if (this.getShowDetails() && this.getShowDetailsAsRow()
                    && this.getShowDetailsBeforeExecution())
            {
                ExceptionHandlerServer.writeInExecutedTransactionsLog(" ");
                message = "Note - TRANSACTIONDEBUGSHOWDETAILSASROW and TRANSACTIONDEBUGSHOWDETAILSBEFOREEXECUTION are both set. This is not allowed. TRANSACTIONDEBUGSHOWDETAILSASROW will be forced to NO";
                ExceptionHandlerServer.writeInExecutedTransactionsLog(message);
                ExceptionHandlerServer.writeInExecutedTransactionsLog(" ");
                this.setShowDetailsAsRow("NO");
            }
            ExceptionHandlerServer.writeInExecutedTransactionsLog("TRANSACTIONDEBUGSYSTEMUSER="
                    + this.systemUserName);
            ExceptionHandlerServer
                    .writeInExecutedTransactionsLog("TRANSACTIONDEBUGEXCLUDE="
                            + this.excludeStringRepresentation);
            ExceptionHandlerServer
                    .writeInExecutedTransactionsLog("TRANSACTIONDEBUGINCLUDE="
                            + this.includeStringRepresentation);
            ExceptionHandlerServer.writeInExecutedTransactionsLog("TRANSACTIONDEBUGEXECUTIONTIMEMIN="
                    + this.executionTimeMin);
            ExceptionHandlerServer.writeInExecutedTransactionsLog("TRANSACTIONDEBUGSHOWDETAILS="
                    + (this.showDetails ? "YES" : "NO"));
            ExceptionHandlerServer.writeInExecutedTransactionsLog("TRANSACTIONDEBUGSHOWDETAILSASROW="
                    + (this.showDetailsAsRow ? "YES" : "NO"));
            ExceptionHandlerServer
            .writeInExecutedTransactionsLog("TRANSACTIONDEBUGSHOWDETAILSBEFOREEXECUTION="
                    + (this.showDetailsBeforeExecution ? "YES" : "NO"));
            ExceptionHandlerServer.writeInExecutedTransactionsLog("TRANSACTIONDEBUGSHOWROWCOUNT="
                    + (this.showRowCount ? "YES" : "NO"));
            ExceptionHandlerServer.writeInExecutedTransactionsLog("TRANSACTIONDEBUGSHOWRESULTSET="
                    + (this.showResultSet ? "YES" : "NO"));
            ExceptionHandlerServer.writeInExecutedTransactionsLog("TRANSACTIONDEBUGSHOWRESULTSETMAXLIMIT="
                    + this.showResultSetMaxLimit);
            ExceptionHandlerServer
                    .writeInExecutedTransactionsLog("TRANSACTIONDEBUGSHOWGROUPEDEXECUTIONTIMEMIN="
                            + this.showGroupedExecutionTimeMin);
            ExceptionHandlerServer
                    .writeInExecutedTransactionsLog("TRANSACTIONDEBUGSHOWGROUPEDCOUNTMIN="
                            + this.showGroupedCountMin);
            ExceptionHandlerServer
                    .writeInExecutedTransactionsLog("TRANSACTIONDEBUGSHOWGROUPEDMAXENTRIES="
                            + this.showGroupedMaxEntries);
            ExceptionHandlerServer.writeInExecutedTransactionsLog(" ");

            // With details off, statements are not written one by one; only the grouped summary
            // appears, written by the disable branch.
            if (!this.getShowDetails())
            {
                ExceptionHandlerServer.writeInExecutedTransactionsLog(" ");
                message = "Note - TRANSACTIONDEBUGSHOWDETAILS is set to NO, details are not logged. Only the grouped statements will be displayed, when the logging is terminated.";
                ExceptionHandlerServer.writeInExecutedTransactionsLog(message);
                ExceptionHandlerServer.writeInExecutedTransactionsLog(" ");
            }

            // In row form the column header is written once here, ahead of the detail rows.
            if (this.getShowDetails() && this.getShowDetailsAsRow())
            {
                ExceptionHandlerServer.writeInExecutedTransactionsLog(" ");
                message = DebuggableStatement.getHeader();
                ExceptionHandlerServer.writeInExecutedTransactionsLog(message);
            }

        }
        else
        {
            // The summary is written when details are off or in row form; with details on and not
            // in row form, none is written.
            if (!this.getShowDetails() || this.getShowDetailsAsRow())
            {
                ExceptionHandlerServer.writeInExecutedTransactionsLog(SQLTracker.getInstance()
                        .display());
            }

            // The tracker is reset whatever was written, so the next session starts with empty
            // groups.
            SQLTracker.getInstance().reset();

            ExceptionHandlerServer.closeExecutedTransactionsLog();
        }
    }

    /**
     * Copies every setting from the parameters object except showDetailsBeforeExecution, which
     * keeps the value read from the properties.
     */
    private void setValuesFromTDP(TransactionDebugParameters tdp)
    {
        systemUserName = tdp.getSysUser();
        setExclude(tdp.getExcludedTables());
        setInclude(tdp.getIncludedTables());
        executionTimeMin = tdp.getExecTimeMin();
        showRowCount = tdp.isShowRowCount();
        showResultSet = tdp.isShowResultSet();
        showResultSetMaxLimit = tdp.getShowResultSetMaxLimit();
        showGroupedExecutionTimeMin = tdp.getShowGroupedExecTimeMin();
        showGroupedCountMin = tdp.getShowGroupedCountMin();
        showGroupedMaxEntries = tdp.getShowGroupedMaxEntries();
        showDetails = tdp.isShowDetails();
        showDetailsAsRow = tdp.isShowDetailsRow();
    }

    public boolean isEnabled()
    {
        return this.enabledLogging;
    }

    public String getSystemUserName()
    {
        return this.systemUserName;
    }

    public void setSystemUserName(String systemUserName)
    {
        this.systemUserName = systemUserName;
    }

    // assuming filter contains tables, separated by semicolon; e.g: tab1; tab2 ;
    // tab3
    public void setExclude(String filter)
    {
        // The string form is never left null, so the settings dump always prints text.
        this.excludeStringRepresentation = filter;
        if (this.excludeStringRepresentation == null)
        {
            this.excludeStringRepresentation = "";
        }
        // Pattern.split drops trailing empty strings, so "tab1; tab2 ;" becomes "tab1" and " tab2
        // ". Empty middle entries such as in "a;;b" remain and are skipped by the length check
        // when matching.
        if (filter == null || filter.length() == 0)
        {
            this.exclude = null;
        }
        else
        {
            Pattern p = Pattern.compile(";");
            this.exclude = p.split(filter);
        }
    }

    public void setInclude(String filter)
    {
        // Parsed exactly like the exclude filter: the text is kept for the dump, and the list is
        // null when empty, else split on semicolons.
        this.includeStringRepresentation = filter;
        if (this.includeStringRepresentation == null)
        {
            this.includeStringRepresentation = "";
        }

        if (filter == null || filter.length() == 0)
        {
            this.include = null;
        }
        else
        {
            Pattern p = Pattern.compile(";");
            this.include = p.split(filter);
        }
    }

    // should SQL statement be ignored
    public boolean shouldBeExcluded(String stmt, long systemUserId, long duration)
    {
        // duration==-1 skips the execution time check

        // check systemuser:
        if (!this.getSystemUserName().equals(""))
        {
            // The originator is looked up by id. A failed or null lookup excludes the statement,
            // as does a name different from the configured user.
            String originator = null;
            try
            {

                originator = AppServer.getInstance().getSysUserName(systemUserId);

            }
            catch (Exception e)
            {
                // ignore
            }
            if (originator == null)
            {
                return true;
            }
            if (!originator.equals(this.getSystemUserName()))
            {
                return true;
            }
        }
        // check executiontime:
        if (executionTimeMin > 0 && duration != -1 && duration < executionTimeMin)
        {
            // Example: with a minimum of 200, a duration of 150 is excluded, while a duration of
            // -1 skips this check.
            return true;
        }

        // check substring:
        String excludeValue = null;
        // Exclude entries are checked before include entries, so an excluded statement stays
        // excluded even if it also matches an include entry.
        if (this.exclude != null)
        {
            for (int i = 0; i < this.exclude.length; i++)
            {
                // Matching ignores case and needs a whole-word hit. With entry DUAL, "select 1
                // from dual" is excluded, but "select * from DUALITY" is not, because the next
                // character is a letter. Only the first occurrence is tested.
                excludeValue = this.exclude[i].trim();
                int pos = stmt.toUpperCase().indexOf(excludeValue.toUpperCase());
                char before = (pos > 0) ? stmt.toUpperCase().charAt(pos - 1) : ' ';
                char after = (pos + excludeValue.length() < stmt.length()) ? stmt.toUpperCase()
                        .charAt(pos + excludeValue.length()) : ' ';
                // if substring occurs and the previous and subsequent characters
                // are not letters or digits then return true (otherwise we might
                // have another value).
                if (pos != -1 && excludeValue.length() > 0 && !Character.isLetterOrDigit(before)
                        && !Character.isLetterOrDigit(after))
                {
                    return true;
                }
            }
        }
        String includeValue = null;
        // Include entries are plain case-insensitive substrings with no word-boundary test. ORDERS
        // therefore also matches ORDERS_HIST.
        if (this.include != null && this.include.length > 0)
        {
            for (int i = 0; i < this.include.length; i++)
            {
                includeValue = this.include[i].trim();
                int pos = stmt.toUpperCase().indexOf(includeValue.toUpperCase());
                if (pos != -1 && includeValue.length() > 0)
                {
                    return false;
                }
            }
            // An include list is set and no entry matched, so the statement is dropped.
            return true;
        }
        // Reached when the statement passed every active filter, including the case of no include
        // list.
        return false;

    }

    public long getExecutionTimeMin()
    {
        return executionTimeMin;
    }

    public void setExecutionTimeMin(String value)
    {
        // Long.parseLong throws on non-numeric text, and the caller in enableLogging catches it.
        if (value == null || value.length() == 0)
        {
            executionTimeMin = 0;
        }
        else
        {
            executionTimeMin = Long.parseLong(value);
        }

    }

    public void setShowResultSet(String value)
    {
        // The flag setters share one rule: null leaves the flag unchanged, any-case "yes" sets it,
        // and any other text clears it.
        if (value == null)
        {
            // nothing
        }
        else if (value.toUpperCase().equals("YES"))
        {
            showResultSet = true;
        }
        else
        {
            showResultSet = false;
        }
    }

    public void setShowRowCount(String value)
    {
        if (value == null)
        {
            // nothing
        }
        else if (value.toUpperCase().equals("YES"))
        {
            showRowCount = true;
        }
        else
        {
            showRowCount = false;
        }
    }

    public void setShowDetails(String value)
    {
        if (value == null)
        {
            // nothing
        }
        else if (value.toUpperCase().equals("YES"))
        {
            showDetails = true;
        }
        else
        {
            showDetails = false;
        }
    }

    public void setShowResultSetMaxLimit(String value)
    {
        // Empty or null text falls back to 100; other text must parse as a long.
        if (value == null || value.length() == 0)
        {
            showResultSetMaxLimit = 100;
        }
        else
        {
            showResultSetMaxLimit = Long.parseLong(value);
        }

    }

    public boolean getShowResultSet()
    {
        return showResultSet;
    }

    public long getShowResultSetMaxLimit()
    {
        return showResultSetMaxLimit;
    }

    public boolean getShowRowCount()
    {
        return showRowCount;
    }

    public boolean getShowDetails()
    {
        return showDetails;
    }

    public long getShowGroupedExecutionTimeMin()
    {
        return showGroupedExecutionTimeMin;
    }

    public void setShowGroupedExecutionTimeMin(String value)
    {
        // Empty or null text falls back to 500, which is not the 0 used by setDefaultValues and
        // the property default.
        if (value == null || value.length() == 0)
        {
            showGroupedExecutionTimeMin = 500;
        }
        else
        {
            showGroupedExecutionTimeMin = Long.parseLong(value);
        }
    }

    public long getShowGroupedCountMin()
    {
        return showGroupedCountMin;
    }

    public void setShowGroupedCountMin(String value)
    {
        // Empty or null text falls back to 25.
        if (value == null || value.length() == 0)
        {
            showGroupedCountMin = 25;
        }
        else
        {
            showGroupedCountMin = Long.parseLong(value);
        }

    }

    public long getShowGroupedMaxEntries()
    {
        return showGroupedMaxEntries;
    }

    public void setShowGroupedMaxEntries(String value)
    {
        // Empty or null text falls back to 200.
        if (value == null || value.length() == 0)
        {
            showGroupedMaxEntries = 200;
        }
        else
        {
            showGroupedMaxEntries = Long.parseLong(value);
        }
    }

    public boolean getShowDetailsAsRow()
    {
        return showDetailsAsRow;
    }

    /**
     * enableLogging also calls this with "NO" to resolve the conflict with before-execution
     * details.
     */
    public void setShowDetailsAsRow(String value)
    {
        if (value == null)
        {
            // nothing
        }
        else if (value.toUpperCase().equals("YES"))
        {
            showDetailsAsRow = true;
        }
        else
        {
            showDetailsAsRow = false;
        }
    }

    private void setDefaultValues()
    {
        // An empty user name here means no user filter until a property or parameter sets one.
        systemUserName = "";
        // Passing null through the setters also resets both string forms to empty strings.
        setExclude(null);
        executionTimeMin = 0;
        showRowCount = false;
        showResultSet = false;
        // These match the property defaults used in enableLogging, not the setters' empty-string
        // fallbacks.
        showResultSetMaxLimit = 10;
        showGroupedExecutionTimeMin = 0;
        showGroupedCountMin = 0;
        showGroupedMaxEntries = 500;
        showDetails = false;
        showDetailsAsRow = false;
        setInclude(null);
    }

    public boolean getShowDetailsBeforeExecution()
    {
        return showDetailsBeforeExecution;
    }

    /**
     * Read only from the properties, so it stays false until enableLogging reads a YES.
     */
    public void setShowDetailsBeforeExecution(String value)
    {
        if (value == null)
        {
            // nothing
        }
        else if (value.toUpperCase().equals("YES"))
        {
            showDetailsBeforeExecution = true;
        }
        else
        {
            showDetailsBeforeExecution = false;
        }
    }

}

package obvatia.bl.session;

import obvatia.bl.ServerMgr;
import obvatia.bl.plant.Plant;
import obvatia.cache.UniqueItemScanInfoMultiReadCache;
import obvatia.dal.DbUtils;
import obvatia.dal.Transaction;
import obvatia.dal.TransactionManager;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.NoDataFoundException;
import obvatia.exceptions.ServerArchipelException;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The running application server: its host name and port, and for each thread the sessions and the nested
 * transactions it runs in.
 */
public class AppServer implements IAppServer {

    private static AppServer instance;

    private static final ThreadLocal<Deque<Session>> sessions = ThreadLocal.withInitial(ArrayDeque::new);

    private static final ThreadLocal<Deque<Transaction>> transactions = ThreadLocal.withInitial(ArrayDeque::new);

    private final String hostName;

    private final int portNumber;

    private final ConcurrentHashMap<Long, String> sysUserNames = new ConcurrentHashMap<Long, String>();

    private volatile boolean scansExtraLogging = false;

    private final UniqueItemScanInfoMultiReadCache uniqueItemScanInfoMultiReadCache = new UniqueItemScanInfoMultiReadCache();

    /** The modules the server's licence grants. No licence ships with the server: it grants none. */
    private static final Set<String> LICENSED_MODULES = Collections.emptySet();

    private static final Map<String, String> LICENSED_MODULE_VALUES = Collections.emptyMap();

    private String databaseCode;

    private AppServer(String hostName, int portNumber) {
        this.hostName = hostName;
        this.portNumber = portNumber;
    }

    /**
     * Makes the server known under its host name and port; called once by the server's start.
     */
    public static synchronized AppServer start(String hostName, int portNumber) {
        instance = new AppServer(hostName, portNumber);
        return instance;
    }

    public static AppServer getInstance() {
        return instance;
    }

    public String getHostName() {
        return hostName;
    }

    public int getPortNumber() {
        return portNumber;
    }

    /**
     * The name of the system user, read once from the database; <code>null</code> for the server itself (0) or
     * an unknown user.
     */
    public String getSysUserName(long sysUserID) throws SQLException {
        if (sysUserID == 0)
            return null;
        String name = sysUserNames.get(sysUserID);
        if (name != null)
            return name;
        try (Connection con = TransactionManager.getInstance().createConnection();
             PreparedStatement stmt = con.prepareStatement("select NAME from SYSUSERPROFILE where SYSUSERPROFILE_ID = ?")) {
            stmt.setLong(1, sysUserID);
            try (ResultSet rs = stmt.executeQuery()) {
                if (!rs.next())
                    return null;
                sysUserNames.put(sysUserID, rs.getString(1));
                return rs.getString(1);
            }
        }
    }

    /** Switches the extra logging of scans on or off (the server's diagnostics). */
    public void enableScansExtralogging(boolean enable) {
        scansExtraLogging = enable;
    }

    public boolean isScansExtraLogging() {
        return scansExtraLogging;
    }

    /**
     * Writes the server's system settings (its settings file, without the database password) to a file in the
     * folder, <code>SystemSettings_host_port.properties</code>.
     *
     * @return the files written
     */
    public List<String> exportSystemSettings(String folder) throws IOException {
        Properties settings = new Properties();
        settings.putAll(ServerMgr.getPropertiesFile());
        settings.remove("DBPASSWORD");
        String fileName = folder + "SystemSettings_" + hostName + "_" + portNumber + ".properties";
        try (Writer out = new FileWriter(new File(fileName))) {
            settings.store(out, "System settings of the server " + hostName + ":" + portNumber);
        }
        List<String> files = new ArrayList<String>();
        files.add(fileName);
        return files;
    }

    /** The multi-read scan infos of the last hour; older ones are let go whenever it is asked for. */
    public UniqueItemScanInfoMultiReadCache getUniqueItemScanInfoMultiReadCache() {
        uniqueItemScanInfoMultiReadCache.clearOldItems();
        return uniqueItemScanInfoMultiReadCache;
    }

    /** The session the current thread runs in, or <code>null</code> outside any session. */
    public static Session getCurrentSession() {
        return sessions.get().peek();
    }

    /** The system user of the current session; 0 (the server itself) outside any session. */
    public static long getCurrentSysUserID() {
        Session session = getCurrentSession();
        return session != null && session.getSysUserProfile() != null ? session.getSysUserProfile().getID() : 0;
    }

    /** Starts the current thread's session, in place of any it had. */
    public static void startSession(Session session) {
        sessions.get().clear();
        sessions.get().push(session);
    }

    public static void endSession() {
        sessions.get().clear();
    }

    /** Runs the current thread in another session until <code>endNestedSession</code>. */
    public static void startNestedSession(Session session) {
        sessions.get().push(session);
    }

    public static void endNestedSession() {
        sessions.get().pop();
    }

    /** The number of nested transactions the current thread is in. */
    public static int getTransactionsNumber() {
        return transactions.get().size();
    }

    /** The innermost transaction of the current thread, or <code>null</code> outside any transaction. */
    public static Transaction getCurrentTransaction() {
        return transactions.get().peek();
    }

    public static void startNestedTransaction(Transaction trans) {
        transactions.get().push(trans);
    }

    public static void endNestedTransaction() {
        transactions.get().pop();
    }

    /** The code of the database (the company) the server works for, from its settings file. */
    public String getDatabaseCode() {
        return databaseCode;
    }

    public void setDatabaseCode(String databaseCode) {
        this.databaseCode = databaseCode;
    }

    /** Whether the server's licence grants the module. */
    public boolean hasModule(String module) {
        return LICENSED_MODULES.contains(module);
    }

    /** The value the server's licence gives the module in the plant; empty when the licence does not grant it. */
    public String getModuleValue(String plantCode, String module) {
        return LICENSED_MODULE_VALUES.getOrDefault(plantCode + "/" + module, "");
    }

    /** Whether the server's licence grants the module in the plant. */
    public boolean hasModule(String plantCode, String module) {
        return !getModuleValue(plantCode, module).isEmpty();
    }

    /**
     * Whether taxes are defined as in the United States (a taxable country a state): the session's plant is in
     * the United States.
     */
    public boolean isTaxDefinitionUS(Session session) {
        return session != null && session.getCurrentBusinessUnit() != null
                && session.getCurrentBusinessUnit().getPlant() != null
                && session.getCurrentBusinessUnit().getPlant().getCountry() != null
                && "US".equals(session.getCurrentBusinessUnit().getPlant().getCountry().getCode());
    }

    /**
     * The ID of the status of the type (such as <code>IN</code>, invoices) with the code, or -1 when there is none;
     * the locale is the one of the caller's messages.
     */
    public long getStatusID(String statusType, String code, Locale locale) throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement("select STATUS_ID from STATUS where STATUSTYPE = ? and CODE = ?");
            stmt.setString(1, statusType);
            stmt.setString(2, code);
            rs = stmt.executeQuery();
            return rs.next() ? rs.getLong(1) : -1;
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e, "Status " + statusType + " " + code + " (" + locale + ")");
        } finally {
            DbUtils.close(rs, stmt);
        }
        return -1;
    }

    /**
     * The value of the setting for the plant: the plant's own row of table SYSTEMSETTING, else the row for all
     * plants (no plant); fails when the setting has neither.
     */
    public String getStringSettingValue(Plant plant, String name) throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement("select SETTINGVALUE from SYSTEMSETTING where NAME = ? "
                    + "and (PLANT_ID = ? or PLANT_ID is null) order by PLANT_ID nulls last");
            stmt.setString(1, name);
            if (plant == null)
                stmt.setNull(2, Types.NUMERIC);
            else
                stmt.setLong(2, plant.getID());
            rs = stmt.executeQuery();
            if (rs.next())
                return rs.getString(1);
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
        throw new NoDataFoundException("The system setting " + name + " is missing", name);
    }

    public int getIntSettingValue(Plant plant, String name) throws ServerArchipelException {
        String value = getStringSettingValue(plant, name);
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            throw new ServerArchipelException("The system setting " + name + " is not a number", value);
        }
    }

    /** Whether the setting for all plants is Y; fails when it is missing. */
    public static boolean getBooleanSettingValue(String name) throws ServerArchipelException {
        return "Y".equalsIgnoreCase(getInstance().getStringSettingValue(null, name));
    }
}

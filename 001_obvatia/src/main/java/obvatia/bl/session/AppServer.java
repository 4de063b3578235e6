package obvatia.bl.session;

import obvatia.bl.plant.Plant;
import obvatia.dal.DbUtils;
import obvatia.dal.Transaction;
import obvatia.dal.TransactionManager;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.NoDataFoundException;
import obvatia.exceptions.ServerArchipelException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Types;
import java.util.ArrayDeque;
import java.util.Collections;
import java.util.Deque;
import java.util.Map;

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

    /**
     * The value of the setting for the plant: the plant's own row of table SYSTEMSETTING, else the row for all
     * plants (no plant); fails when the setting has neither. Outside a transaction it reads in one of its own.
     */
    public String getStringSettingValue(Plant plant, String name) throws ServerArchipelException {
        if (getCurrentTransaction() != null)
            return readSettingValue(plant, name);
        TransactionManager manager = TransactionManager.getInstance();
        Transaction trans = getCurrentSession() != null ? manager.getTransaction(getCurrentSession(), "AppServer", "getStringSettingValue")
                : manager.getServerTransaction("AppServer", "getStringSettingValue");
        try {
            startNestedTransaction(trans);
            return readSettingValue(plant, name);
        } finally {
            endNestedTransaction();
            manager.releaseTransaction(trans);
        }
    }

    private String readSettingValue(Plant plant, String name) throws ServerArchipelException {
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

    /**
     * The values the server's licence gives its modules in each plant (such as a number of devices), by plant code
     * and module. No licence ships with the server: it gives none.
     */
    private static final Map<String, String> LICENSED_MODULE_VALUES = Collections.emptyMap();

    /** The value the server's licence gives the module in the plant; empty when the licence does not grant it. */
    public String getModuleValue(String plantCode, String module) {
        return LICENSED_MODULE_VALUES.getOrDefault(plantCode + "/" + module, "");
    }

    /** Whether the server's licence grants the module in the plant. */
    public boolean hasModule(String plantCode, String module) {
        return !getModuleValue(plantCode, module).isEmpty();
    }
}

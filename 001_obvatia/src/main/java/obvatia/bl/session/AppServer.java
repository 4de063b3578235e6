package obvatia.bl.session;

import obvatia.bl.Main;
import obvatia.bl.ServerMgr;
import obvatia.bl.applicationaccess.ApplicationServer;
import obvatia.bl.loadbalancer.LoadBalancerMgr;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Plant;
import obvatia.cache.UniqueItemScanInfoMultiReadCache;
import obvatia.dal.DbUtils;
import obvatia.dal.Transaction;
import obvatia.dal.TransactionManager;
import obvatia.dal.plant.IPDPlant;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.NoDataFoundException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.loadbalancer.IApplicationServer;
import obvatia.loadbalancer.IHeartBeat;
import obvatia.loadbalancer.ILoadBalancerSlave;
import obvatia.loadbalancer.IMasterAppServer;
import obvatia.loadbalancer.IPlantProcess;
import obvatia.loadbalancer.LoadBalancerMaster;
import obvatia.loadbalancer.LoadBalancerSlave;
import obvatia.loadbalancer.MyProcessExecutor;
import obvatia.loadbalancer.UpdateFailoverProcesses;
import obvatia.util.ABSResourceBundle;
import obvatia.util.AbsThreadFactory;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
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

    /**
     * The values the server's licence gives its modules in each plant (such as a number of devices), by plant code
     * and module. No licence ships with the server: it gives none.
     */
    private static final Map<String, String> LICENSED_MODULE_VALUES = Collections.emptyMap();

    private String databaseCode;

    /** How long the server's stop waits for each process it killed to record its end. */
    private static final long KILLED_PROCESS_WAIT_MILLIS = 10000;

    private ApplicationServer registeredDBObject;

    private long appServerClusterID;

    private ILoadBalancerSlave loadBalancerSlave;

    private UpdateFailoverProcesses updateFailoverProcesses;

    private Thread updateFailoverProcessesThread;

    private IMasterAppServer loadBalancerMaster;

    private volatile boolean stopped;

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
     * an unknown user or when the database cannot be read (logged).
     */
    public String getSysUserName(long sysUserID) {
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
        } catch (SQLException e) {
            ExceptionHandlerServer.handleWithLogOnly(e, "The name of system user " + sysUserID + " cannot be read");
            return null;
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
     * The ID of the stay of the type (1, unique items) with the number, or -1 when there is none; the locale is the
     * one of the caller's messages.
     */
    public long getStayID(int stayType, int stayNumber, Locale locale) throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement("select STAY_ID from STAY where STAYTYPE = ? and STAYNUMBER = ?");
            stmt.setInt(1, stayType);
            stmt.setInt(2, stayNumber);
            rs = stmt.executeQuery();
            return rs.next() ? rs.getLong(1) : -1;
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e, "Stay " + stayType + " " + stayNumber + " (" + locale + ")");
        } finally {
            DbUtils.close(rs, stmt);
        }
        return -1;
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

    /** Whether the setting for all plants is Y; fails when it is missing. */
    public static boolean getBooleanSettingValue(String name) throws ServerArchipelException {
        return "Y".equalsIgnoreCase(getInstance().getStringSettingValue(null, name));
    }

    /**
     * A session of the server itself (no user), working for the plant (when one is given) through a business unit
     * that stands for the plant. A plant given by its ID (other than -1, which stands for none) is loaded first.
     *
     * @throws IllegalArgumentException when the server knows no plant with that ID
     */
    public Session createDummySession(Plant plant) {
        if (plant != null && plant.getID() != -1)
            loadPlant(plant);
        Session session = new Session(null);
        if (plant != null) {
            BusinessUnit businessUnit = new BusinessUnit();
            businessUnit.setPlant(plant);
            session.setCurrentBusinessUnit(businessUnit);
        }
        return session;
    }

    /**
     * Loads the plant; outside a transaction in one of the server's own.
     *
     * @throws IllegalArgumentException when the server knows no plant with the plant's ID
     */
    private static void loadPlant(Plant plant) {
        Transaction trans = null;
        try {
            if (getCurrentTransaction() == null) {
                trans = TransactionManager.getInstance().getServerTransaction("AppServer", "createDummySession");
                startNestedTransaction(trans);
            }
            Main.getBean(IPDPlant.class).loadInfo(plant);
        } catch (NoDataFoundException e) {
            throw new IllegalArgumentException(ABSResourceBundle.getBundle("ServerMessages_Res").getString("msgPlant_unknown")
                    + " " + plant.getID(), e);
        } catch (ServerArchipelException e) {
            throw new IllegalStateException(e.getMessage(), e);
        } finally {
            if (trans != null) {
                endNestedTransaction();
                TransactionManager.getInstance().releaseTransaction(trans);
            }
        }
    }

    /** The value the server's licence gives the module in the plant; empty when the licence does not grant it. */
    public String getModuleValue(String plantCode, String module) {
        return LICENSED_MODULE_VALUES.getOrDefault(plantCode + "/" + module, "");
    }

    /** Whether the server's licence grants the module in the plant. */
    public boolean hasModule(String plantCode, String module) {
        return !getModuleValue(plantCode, module).isEmpty();
    }

    /** Whether the setting for the plant is Y; fails when it is missing. */
    public boolean getBooleanSettingValue(Plant plant, String name) throws ServerArchipelException {
        return "Y".equalsIgnoreCase(getStringSettingValue(plant, name));
    }

    /** The number the setting for all plants holds; fails when it is missing or not a number. */
    public static int getIntSettingValue(String name) throws ServerArchipelException {
        return getInstance().getIntSettingValue(null, name);
    }

    public float getFloatSettingValue(Plant plant, String name) throws ServerArchipelException {
        String value = getStringSettingValue(plant, name);
        try {
            return Float.parseFloat(value.trim());
        } catch (NumberFormatException e) {
            throw new ServerArchipelException("The system setting " + name + " is not a number", value);
        }
    }

    /** The server's record as an application server of its cluster. */
    public ApplicationServer getRegisteredDBObject() {
        return registeredDBObject;
    }

    public long getAppServerClusterID() {
        return appServerClusterID;
    }

    public ILoadBalancerSlave getLoadBalancerSlave() {
        return loadBalancerSlave;
    }

    /** Whether the server is the master of its cluster. */
    public boolean isMaster() {
        return loadBalancerMaster != null;
    }

    /** Whether the server's load balancer has stopped. */
    public boolean isStopped() {
        return stopped;
    }

    /**
     * Registers the server as an application server of the cluster with the code, keeps the fail-over records of the
     * processes it will run, and starts its load balancer slave and, when the cluster has no master alive, the master.
     */
    public synchronized void startLoadBalancerService(String clusterCode) throws ServerArchipelException {
        ApplicationServer server = new ApplicationServer();
        server.setServerName(hostName);
        server.setServerPort(portNumber);
        appServerClusterID = Main.getBean(LoadBalancerMgr.class).registerApplicationServer(server, clusterCode).getID();
        registeredDBObject = server;
        loadBalancerSlave = Main.getBean(LoadBalancerSlave.class);
        loadBalancerSlave.initialize(appServerClusterID);
        updateFailoverProcesses = Main.getBean(UpdateFailoverProcesses.class);
        updateFailoverProcesses.setLoadBalancer(loadBalancerSlave);
        updateFailoverProcessesThread = AbsThreadFactory.getInstance().newThread(updateFailoverProcesses,
                "LoadBalancer-UpdateFailoverProcesses-" + hostName + ":" + portNumber);
        updateFailoverProcessesThread.start();
        startLoadBalancerRoles();
    }

    /**
     * Becomes the master of the cluster when it has none alive, else watches its master.
     */
    private void startLoadBalancerRoles() {
        IApplicationServer master = loadBalancerSlave.getMasterInMyCluster();
        if (master == null || master.getID() == registeredDBObject.getID()) {
            loadBalancerSlave.becomeMaster();
            loadBalancerMaster = new LoadBalancerMaster(loadBalancerSlave);
            loadBalancerMaster.start();
            ExceptionHandlerServer.addToLog("Server " + registeredDBObject + " is the master of cluster " + appServerClusterID);
        } else {
            loadBalancerSlave.startService();
            ExceptionHandlerServer.addToLog("Server " + registeredDBObject + " works for the master " + master + " of cluster " + appServerClusterID);
        }
    }

    private void stopLoadBalancerRoles() {
        if (loadBalancerMaster != null) {
            loadBalancerMaster.stop();
            loadBalancerMaster = null;
        }
        loadBalancerSlave.stopService();
    }

    /**
     * Looks again which server is the master of the cluster: after the master stopped (asked by the slave) or after
     * this server lost the master role (asked by its master).
     */
    public void reStartLoadBalancerService(boolean fromMaster) {
        if (stopped)
            return;
        synchronized (this) {
            if (stopped)
                return;
            ExceptionHandlerServer.addToLog("The load balancer of " + registeredDBObject + " restarts, asked by its " + (fromMaster ? "master" : "slave"));
            stopLoadBalancerRoles();
            startLoadBalancerRoles();
        }
    }

    /**
     * Stops the load balancer: leaves the master role, kills the processes the server runs and waits for them to
     * record their end, and for their fail-over records to be removed.
     */
    public synchronized void stopLoadBalancerService() {
        if (loadBalancerSlave == null || stopped)
            return;
        stopLoadBalancerRoles();
        loadBalancerSlave.killAllRunningProcesses();
        try {
            MyProcessExecutor.waitForRunning(KILLED_PROCESS_WAIT_MILLIS);
            updateFailoverProcesses.stopUpdate();
            updateFailoverProcessesThread.join();
        } catch (InterruptedException e) {
            ExceptionHandlerServer.handleWithLogOnly(e, "The load balancer's threads were not waited for");
        }
        stopped = true;
    }

    public void addProcessForUpdateFailover(IPlantProcess pp) {
        updateFailoverProcesses.addService(pp);
    }

    public void removeProcessForUpdateFailover(IPlantProcess pp) {
        updateFailoverProcesses.removeService(pp);
    }

    public IHeartBeat getSlaveHeartBeat(IHeartBeat masterHeartBeat) {
        return loadBalancerSlave.getSlaveHeartBeat(masterHeartBeat);
    }

    public IHeartBeat startProcess(Timestamp startedTime, IPlantProcess pp, boolean startedFromClient) throws ServerArchipelException {
        return loadBalancerSlave.startProcess(startedTime, pp, startedFromClient);
    }

    public IHeartBeat killProcess(long plantProcessId) {
        return loadBalancerSlave.killProcess(plantProcessId);
    }

    /**
     * Whether the business unit with the code is one of LST: the codes setting LSTBUSINESSUNITS lists, separated by
     * commas; none is without the setting.
     */
    public boolean isBUCodeFromLST(String businessUnitCode) {
        try {
            return Arrays.asList(getStringSettingValue(null, "LSTBUSINESSUNITS").split("\\s*,\\s*")).contains(businessUnitCode);
        } catch (ServerArchipelException e) {
            return false;
        }
    }
}

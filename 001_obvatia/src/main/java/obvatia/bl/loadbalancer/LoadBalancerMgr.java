package obvatia.bl.loadbalancer;

import obvatia.bl.Main;
import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.AppServerCluster;
import obvatia.bl.applicationaccess.ApplicationServer;
import obvatia.bl.applicationaccess.FailOverProcess;
import obvatia.bl.applicationaccess.PlantProcess;
import obvatia.bl.applicationaccess.PlantProcessHistory;
import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.applicationaccess.Workstation;
import obvatia.bl.plant.Plant;
import obvatia.bl.session.AppServer;
import obvatia.bl.session.AppServerStoppedException;
import obvatia.bl.session.IAppServer;
import obvatia.dal.AbsTransactional;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.applicationaccess.IPDAppServerCluster;
import obvatia.dal.applicationaccess.IPDAppServerClusterContent;
import obvatia.dal.applicationaccess.IPDApplicationServer;
import obvatia.dal.applicationaccess.IPDFailOverProcess;
import obvatia.dal.applicationaccess.IPDPlantProcess;
import obvatia.dal.applicationaccess.IPDPlantProcessHistory;
import obvatia.dal.applicationaccess.IPDSysUserProfile;
import obvatia.dal.applicationaccess.IPDWorkstation;
import obvatia.dal.plant.IPDBusinessUnit;
import obvatia.dal.plant.IPDPlant;
import obvatia.exceptions.ServerArchipelException;
import obvatia.loadbalancer.IApplicationServer;
import obvatia.loadbalancer.ILoadBalancerAppServer;
import obvatia.loadbalancer.IPlantProcess;
import obvatia.loadbalancer.IStoppableThread;
import obvatia.loadbalancer.IUpdateFailoverMaster;
import obvatia.loadbalancer.UpdateFailoverMaster;
import obvatia.loadbalancer.UpdateFailoverProcesses;
import obvatia.util.ABSResourceBundle;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.Timestamp;
import java.util.ArrayList;

import org.springframework.stereotype.Service;

/**
 * The load balancer's work in the database: the application servers of each cluster and its master, the plant
 * processes, their runs and the fail-over records of the processes that run now.
 * <p>
 * A master that has not renewed its access time for one and a half of its renewal periods, and a fail-over record not
 * renewed for two of its periods, are of a server that stopped.
 */
@Service
public class LoadBalancerMgr {

    private static final long MASTER_STALE_MILLIS = UpdateFailoverMaster.WAIT_MILLI_SECONDS * 3L / 2;

    private static final long PROCESS_STALE_MILLIS = UpdateFailoverProcesses.WAIT_MILLI_SECONDS * 2L;

    private static final ABSResourceBundle res = ABSResourceBundle.getBundle("ServerMessages_Res");

    private IPDAppServerCluster pdAppServerCluster;
    private IPDAppServerClusterContent pdAppServerClusterContent;
    private IPDApplicationServer pdApplicationServer;
    private IPDPlantProcess pdPlantProcess;
    private IPDPlantProcessHistory pdPlantProcessHistory;
    private IPDFailOverProcess pdFailOverProcess;
    private IPDSysUserProfile pdSysUserProfile;
    private IPDWorkstation pdWorkstation;
    private IPDBusinessUnit pdBusinessUnit;
    private IPDPlant pdPlant;

    /** The bean itself, through which its transactional methods run. */
    private static LoadBalancerMgr self() {
        return Main.getBean(LoadBalancerMgr.class);
    }

    private static Timestamp before(long millis) {
        return new Timestamp(System.currentTimeMillis() - millis);
    }

    /**
     * Registers the application server (its ID is set) in the cluster with the code; each is created when it is new.
     *
     * @return the cluster
     */
    @AbsTransactional(doCommit = true)
    public AppServerCluster registerApplicationServer(ApplicationServer server, String clusterCode) throws ServerArchipelException {
        AppServerCluster cluster = pdAppServerCluster.getAppServerClusterByCode(clusterCode);
        if (cluster == null) {
            cluster = new AppServerCluster();
            cluster.setCode(clusterCode);
            pdAppServerCluster.create(cluster);
        }
        ApplicationServer known = pdApplicationServer.getApplicationServer(server.getServerName(), server.getServerPort());
        if (known == null)
            pdApplicationServer.create(server);
        else
            server.setID(known.getID());
        pdAppServerClusterContent.addApplicationServer(cluster.getID(), server.getID());
        return cluster;
    }

    @AbsTransactional
    public ArrayList<ApplicationServer> getApplicationServersOfCluster(long appServerClusterId) throws ServerArchipelException {
        return pdAppServerClusterContent.getApplicationServers(appServerClusterId);
    }

    /**
     * The master of the cluster while it renews its access time, else <code>null</code>.
     */
    @AbsTransactional
    public IApplicationServer getMasterInCluster(long appServerClusterId, ILoadBalancerAppServer loadBalancer) {
        try {
            AppServerCluster cluster = new AppServerCluster(appServerClusterId);
            pdAppServerCluster.loadInfo(cluster);
            Timestamp access = cluster.getMasterAccessTimestamp();
            return access != null && access.after(before(MASTER_STALE_MILLIS)) ? cluster.getMaster() : null;
        } catch (ServerArchipelException e) {
            loadBalancer.log(e, "The master of cluster " + appServerClusterId + " cannot be read");
            return null;
        }
    }

    /**
     * When the master of the cluster last renewed its access time; <code>null</code> when it has no master.
     */
    @AbsTransactional
    public Timestamp getMasterAccessTimestamp(ILoadBalancerAppServer loadBalancer) {
        try {
            AppServerCluster cluster = new AppServerCluster(loadBalancer.getAppServerClusterId());
            pdAppServerCluster.loadInfo(cluster);
            return cluster.getMasterAccessTimestamp();
        } catch (ServerArchipelException e) {
            loadBalancer.log(e, "The master of cluster " + loadBalancer.getAppServerClusterId() + " cannot be read");
            return null;
        }
    }

    /**
     * Makes the application server the master of the cluster, unless the cluster has a master that is alive.
     */
    @AbsTransactional(doCommit = true)
    public void initializeFailoverMaster(long actualApplicationServerId, long appServerClusterId, ILoadBalancerAppServer master)
            throws ServerArchipelException {
        if (!pdAppServerCluster.takeMasterRole(appServerClusterId, actualApplicationServerId, before(MASTER_STALE_MILLIS)))
            master.log("Cluster " + appServerClusterId + " has another master that is alive");
    }

    /**
     * Renews the master's access time every period of the updater until it is stopped, in a transaction each time.
     *
     * @return <code>true</code> when the server is no longer the master of the cluster (another took it over)
     */
    public boolean processUpdateForFailoverMaster(long actualApplicationServerId, long appServerClusterId,
            ApplicationServer actualApplicationServer, AppServerCluster appServerCluster, ILoadBalancerAppServer master,
            IUpdateFailoverMaster updater) {
        while (!updater.isShouldStop()) {
            try {
                if (!self().renewMasterAccess(appServerClusterId, actualApplicationServerId)) {
                    master.log("Server " + actualApplicationServer.getID() + " is no longer the master of cluster " + appServerCluster.getID());
                    return true;
                }
            } catch (ServerArchipelException e) {
                master.log(e);
            }
            synchronized (updater.getMonitor()) {
                try {
                    if (!updater.isShouldStop())
                        updater.getMonitor().wait(UpdateFailoverMaster.WAIT_MILLI_SECONDS);
                } catch (InterruptedException e) {
                    // looks at shouldStop again
                }
            }
        }
        return false;
    }

    @AbsTransactional(doCommit = true)
    public boolean renewMasterAccess(long appServerClusterId, long actualApplicationServerId) throws ServerArchipelException {
        return pdAppServerCluster.renewMasterAccess(appServerClusterId, actualApplicationServerId);
    }

    /** Leaves the cluster without master, if this server is its master. */
    @AbsTransactional(doCommit = true)
    public void deleteFailOverMasterRecordForCurrentCluster(long actualApplicationServerId, ILoadBalancerAppServer master) {
        try {
            pdAppServerCluster.releaseMasterRole(master.getAppServerClusterId(), actualApplicationServerId);
        } catch (ServerArchipelException e) {
            master.log(e);
        }
    }

    /**
     * The plant processes of the cluster whose next run has come, marked running (those another master marked first
     * are left out).
     */
    @AbsTransactional(doCommit = true)
    public ArrayList<PlantProcess> takeDuePlantProcesses(long appServerClusterId) throws ServerArchipelException {
        ArrayList<PlantProcess> taken = new ArrayList<PlantProcess>();
        for (PlantProcess pp : pdPlantProcess.getDuePlantProcesses(appServerClusterId))
            if (pdPlantProcess.claimPlantProcess(pp.getID()))
                taken.add(pp);
        return taken;
    }

    /**
     * The plant processes that servers of the cluster ran when they stopped: their fail-over records are removed and
     * their runs ended as failed.
     */
    @AbsTransactional(doCommit = true)
    public ArrayList<PlantProcess> takeAbandonedPlantProcesses(long appServerClusterId) throws ServerArchipelException {
        ArrayList<PlantProcess> taken = new ArrayList<PlantProcess>();
        for (FailOverProcess abandoned : pdFailOverProcess.getAbandonedFailOverProcesses(appServerClusterId, before(PROCESS_STALE_MILLIS))) {
            pdFailOverProcess.removeFailOverProcess(abandoned.getID());
            pdPlantProcessHistory.endRunningHistories(abandoned.getID(), PlantProcess.STATUS_FAILED,
                    "The server " + abandoned.getApplicationServer() + " stopped while it ran the process");
            PlantProcess pp = new PlantProcess(abandoned.getID());
            pdPlantProcess.loadInfo(pp);
            taken.add(pp);
        }
        return taken;
    }

    /**
     * Begins a run of the plant process on this server: the process is marked running, its last run is now and,
     * when it is rescheduled, its next run moves past now.
     */
    @AbsTransactional(doCommit = true)
    public PlantProcessHistory createPlantProcessHistory(PlantProcess pp, boolean rescheduleProcess) throws ServerArchipelException {
        Timestamp now = new Timestamp(System.currentTimeMillis());
        pp.setLastRun(now);
        pp.setStatus(PlantProcess.STATUS_RUNNING);
        if (rescheduleProcess)
            pp.reschedule(now);
        pdPlantProcess.store(pp);
        PlantProcessHistory history = new PlantProcessHistory();
        history.setPlantProcess(pp);
        history.setApplicationServer(AppServer.getInstance().getRegisteredDBObject());
        history.setStartTimestamp(now);
        history.setStatus(PlantProcess.STATUS_RUNNING);
        pdPlantProcessHistory.create(history);
        return history;
    }

    /**
     * Ends the run with the status and log of its plant process, and stores the plant process.
     *
     * @throws AppServerStoppedException when the server has stopped: the run is not recorded
     */
    public void updatePlantProcessHistory(PlantProcessHistory history) throws AppServerStoppedException, ServerArchipelException {
        if (AppServer.getInstance().isStopped())
            throw new AppServerStoppedException(res.getString("msgServer_shut_down"));
        self().storePlantProcessHistory(history);
    }

    /**
     * Ends the run with the status and log of its plant process; a run whose process is still marked running did
     * not come to its method: it failed.
     */
    @AbsTransactional(doCommit = true)
    public void storePlantProcessHistory(PlantProcessHistory history) throws ServerArchipelException {
        PlantProcess pp = history.getPlantProcess();
        if (pp.getStatus() == PlantProcess.STATUS_RUNNING) {
            pp.setStatus(PlantProcess.STATUS_FAILED);
            pp.addToRunLog("The run ended before its method ran");
        }
        history.setEndTimestamp(new Timestamp(System.currentTimeMillis()));
        history.setStatus(pp.getStatus());
        history.setLog(pp.getRunLog());
        pdPlantProcessHistory.store(history);
        pdPlantProcess.store(pp);
    }

    /**
     * Stores the plant process; when it is killed or waits again, its runs that have not ended end with its status
     * and log.
     */
    @AbsTransactional(doCommit = true)
    public void updatePlantProcess(PlantProcess pp, ILoadBalancerAppServer loadBalancer) {
        try {
            pdPlantProcess.store(pp);
            if (pp.getStatus() != PlantProcess.STATUS_RUNNING)
                pdPlantProcessHistory.endRunningHistories(pp.getID(), pp.getStatus(), pp.getRunLog());
        } catch (ServerArchipelException e) {
            loadBalancer.log(e);
        }
    }

    /**
     * The system user the plant's processes run as, with its business unit and the unit's plant (with its language),
     * or <code>null</code> when it has none.
     */
    @AbsTransactional
    public SysUserProfile getSystemUserOfPlant(Plant plant) throws ServerArchipelException {
        SysUserProfile user = pdSysUserProfile.getSysUserProfileOfPlant(plant.getID());
        if (user != null && user.getBusinessUnit() != null) {
            pdBusinessUnit.loadInfo(user.getBusinessUnit());
            pdPlant.load(user.getBusinessUnit().getPlant());
        }
        return user;
    }

    /** The workstation of the code; <code>null</code> for no code or one that no workstation has. */
    @AbsTransactional
    public Workstation getWorkstation(String code) throws ServerArchipelException {
        return code == null ? null : pdWorkstation.getWorkstationByCode(code);
    }

    /** Loads the business object (its own record), as the value of a parameter of a plant process. */
    @AbsTransactional
    public void loadBusinessObject(PersistentObject po) throws ServerArchipelException {
        PersistenceDelegate.getDelegate(po.getClass()).loadInfo(po);
    }

    /**
     * Runs the method of a plant process in a batch transaction: committed when it returns, rolled back when it
     * throws; what it throws reaches the caller.
     */
    @AbsTransactional(doCommit = true, batchMode = true, throwToCaller = Exception.class)
    public Object runProcessMethod(Object bean, Method method, Object[] args) throws Exception {
        try {
            return method.invoke(bean, args);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof Exception)
                throw (Exception) e.getCause();
            throw e;
        }
    }

    /**
     * Kills the plant process on the server of the cluster that runs it.
     *
     * @throws ServerArchipelException when it does not run, or its server does not answer
     */
    @AbsTransactional
    public void killPlantProcess(long plantProcessId) throws ServerArchipelException {
        FailOverProcess running = new FailOverProcess(plantProcessId);
        try {
            pdFailOverProcess.loadInfo(running);
        } catch (ServerArchipelException e) {
            throw new ServerArchipelException(res.getString("msgProcess_not_running"), String.valueOf(plantProcessId));
        }
        IAppServer server = AppServer.getInstance().getLoadBalancerSlave()
                .getRemoteApplicationServerInstanceUsingBridgeAndAnonymousInvoker(running.getApplicationServer());
        if (server == null)
            throw new ServerArchipelException(res.getString("msgServer_not_answering"), running.getApplicationServer().toString());
        server.killProcess(plantProcessId);
    }

    /** Records that this server runs the plant process. */
    @AbsTransactional(doCommit = true)
    public void createFailOverProcess(long plantProcessId, ILoadBalancerAppServer loadBalancer) throws ServerArchipelException {
        FailOverProcess record = new FailOverProcess(plantProcessId);
        record.setApplicationServer(AppServer.getInstance().getRegisteredDBObject());
        record.setAccessTimestamp(new Timestamp(System.currentTimeMillis()));
        pdFailOverProcess.create(record);
    }

    /** Removes the record of the plant process, which no longer runs. */
    @AbsTransactional(doCommit = true)
    public void removeFailOverProcess(long plantProcessId) {
        try {
            pdFailOverProcess.removeFailOverProcess(plantProcessId);
        } catch (ServerArchipelException e) {
            // logged by the exception handler
        }
    }

    /** Renews the records of the processes the application server runs, unless the updater stops. */
    @AbsTransactional(doCommit = true)
    public void updateExecutedFailOverProcesses(ApplicationServer applicationServer, IStoppableThread updater,
            ILoadBalancerAppServer loadBalancer, ArrayList<IPlantProcess> executedProcesses) throws ServerArchipelException {
        if (updater.isShouldStop())
            return;
        ArrayList<Long> ids = new ArrayList<Long>();
        for (IPlantProcess pp : executedProcesses)
            ids.add(pp.getID());
        pdFailOverProcess.renewAccess(applicationServer.getID(), ids);
    }

    /** Removes the records of the processes the application server runs. */
    @AbsTransactional(doCommit = true)
    public void removeAllFailOverProcesses(long applicationServerId, ILoadBalancerAppServer loadBalancer) throws ServerArchipelException {
        pdFailOverProcess.removeAllOfApplicationServer(applicationServerId);
    }

    /** Removes the records of the processes the application server runs; a failure is logged. */
    public void removeFailoverProcessesForApplicationServer(long applicationServerId, ILoadBalancerAppServer loadBalancer) {
        try {
            self().removeAllFailOverProcesses(applicationServerId, loadBalancer);
        } catch (ServerArchipelException e) {
            loadBalancer.log(e);
        }
    }
}

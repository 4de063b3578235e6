package obvatia.loadbalancer;

import obvatia.bl.Main;
import obvatia.bl.applicationaccess.ApplicationServer;
import obvatia.bl.applicationaccess.PlantProcess;
import obvatia.bl.loadbalancer.LoadBalancerMgr;
import obvatia.bl.session.AppServer;
import obvatia.bl.session.IAppServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.AbsThreadFactory;

import java.sql.Timestamp;
import java.util.IdentityHashMap;
import java.util.Map;

/**
 * The master of a cluster. Every few seconds it takes the heart beats of the cluster's servers (which tells them that
 * the master is alive) and runs, each on the server that answered and runs the fewest processes, the plant processes
 * that stopped servers were running and those whose next run has come. Its master record is kept alive by
 * {@link UpdateFailoverMaster}.
 */
public class LoadBalancerMaster implements IMasterAppServer, Runnable {

	/**
	 * Time to wait between two rounds
	 */
	public static final int WAIT_MILLI_SECONDS = 5000;

	private final Object monitor = new Object();
	private boolean shouldStop = false;
	private final ILoadBalancerSlave loadBalancerSlave;
	private UpdateFailoverMaster updateFailoverMaster;
	private Thread updateFailoverMasterThread;
	private Thread masterThread;

	/**
	 * @param loadBalancerSlave
	 *            the slave of this server, through which the master reaches the servers of the cluster and logs
	 */
	public LoadBalancerMaster(ILoadBalancerSlave loadBalancerSlave) {
		this.loadBalancerSlave = loadBalancerSlave;
	}

	public void start() {
		String name = "LoadBalancer-Master-Cluster: " + getAppServerClusterId();
		updateFailoverMaster = new UpdateFailoverMaster(this);
		updateFailoverMasterThread = AbsThreadFactory.getInstance().newThread(updateFailoverMaster, name + "-UpdateFailoverMaster");
		updateFailoverMasterThread.start();
		masterThread = AbsThreadFactory.getInstance().newThread(this, name);
		masterThread.start();
	}

	/**
	 * Stops the rounds and leaves the master role; waits for both threads, unless called from one of them.
	 */
	public void stop() {
		synchronized (monitor) {
			shouldStop = true;
			monitor.notify();
		}
		updateFailoverMaster.stop();
		for (Thread thread : new Thread[] { masterThread, updateFailoverMasterThread }) {
			try {
				if (thread != Thread.currentThread())
					thread.join();
			} catch (InterruptedException e) {
				// the thread ends on its own
			}
		}
	}

	public void run() {
		AppServer.startSession(AppServer.getInstance().createDummySession(null));
		try {
			synchronized (monitor) {
				while (!shouldStop) {
					try {
						runProcesses();
					} catch (Exception e) {
						log(e);
					}
					try {
						if (!shouldStop)
							monitor.wait(WAIT_MILLI_SECONDS);
					} catch (InterruptedException e) {
						// looks at shouldStop again
					}
				}
			}
		} finally {
			AppServer.endSession();
		}
	}

	/**
	 * One round: the heart beats, then the processes of stopped servers, then the due processes.
	 */
	private void runProcesses() throws ServerArchipelException {
		LoadBalancerMgr loadBalancerMgr = Main.getBean(LoadBalancerMgr.class);
		IHeartBeat masterHeartBeat = loadBalancerSlave.fillHeartBeat(AppServer.getInstance().getRegisteredDBObject());
		// the servers are proxies that hand every call, hashCode too, to the server: they are told apart by identity
		Map<IAppServer, Integer> runningProcesses = new IdentityHashMap<IAppServer, Integer>();
		for (ApplicationServer applicationServer : loadBalancerMgr.getApplicationServersOfCluster(getAppServerClusterId())) {
			IAppServer server = loadBalancerSlave.getRemoteApplicationServerInstanceUsingBridgeAndAnonymousInvoker(applicationServer);
			try {
				if (server == null)
					continue;
				IHeartBeat heartBeat = server.getSlaveHeartBeat(masterHeartBeat);
				if (heartBeat.getStatus().getApplicationServerStatus() != 3)
					continue;
				int running = 0;
				for (PlantProcessStatus status : heartBeat.getStatus().getPlantProcessStatuses())
					running += status.getStatus() == 1 ? 1 : 0;
				runningProcesses.put(server, running);
			} catch (Exception e) {
				if (isDebugEnabled())
					debug(applicationServer + " does not answer: " + e);
			}
		}
		if (runningProcesses.isEmpty())
			return;
		for (PlantProcess pp : loadBalancerMgr.takeAbandonedPlantProcesses(getAppServerClusterId()))
			startProcess(runningProcesses, pp, true);
		for (PlantProcess pp : loadBalancerMgr.takeDuePlantProcesses(getAppServerClusterId()))
			startProcess(runningProcesses, pp, false);
	}

	/**
	 * Starts the process on the server that runs the fewest; when it cannot be started, it is stored as it was (one
	 * that was running as failed).
	 */
	private void startProcess(Map<IAppServer, Integer> runningProcesses, PlantProcess pp, boolean takenOver) {
		IAppServer server = null;
		for (Map.Entry<IAppServer, Integer> entry : runningProcesses.entrySet())
			if (server == null || entry.getValue() < runningProcesses.get(server))
				server = entry.getKey();
		try {
			server.startProcess(new Timestamp(System.currentTimeMillis()), pp, takenOver);
			runningProcesses.put(server, runningProcesses.get(server) + 1);
			log("Process (plantProcess = " + pp.getID() + ") was started" + (takenOver ? " again, its server having stopped." : "."));
		} catch (Exception e) {
			log(e, "The process (plantProcess = " + pp.getID() + ") cannot be started");
			if (pp.getStatus() == PlantProcess.STATUS_RUNNING)
				pp.setStatus(PlantProcess.STATUS_FAILED);
			Main.getBean(LoadBalancerMgr.class).updatePlantProcess(pp, this);
		}
	}

	public long getAppServerClusterId() {
		return loadBalancerSlave.getAppServerClusterId();
	}

	public boolean isDebugEnabled() {
		return loadBalancerSlave.isDebugEnabled();
	}

	public void debug(String message) {
		loadBalancerSlave.debug(message);
	}

	public void log(Exception th) {
		loadBalancerSlave.log(th);
	}

	public void log(Exception th, String message) {
		loadBalancerSlave.log(th, message);
	}

	public void log(String message) {
		loadBalancerSlave.log(message);
	}
}

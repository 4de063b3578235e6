package obvatia.loadbalancer;

import obvatia.bl.Main;
import obvatia.bl.applicationaccess.AppServerCluster;
import obvatia.bl.applicationaccess.ApplicationServer;
import obvatia.bl.loadbalancer.LoadBalancerMgr;
import obvatia.bl.session.AppServer;
import obvatia.exceptions.ServerArchipelException;

/**
 * This class implements runnable and does the control of valid load balancer cluster master. It keeps the load balancer
 * master record updated for the current application server.
 */
public class UpdateFailoverMaster implements IUpdateFailoverMaster, Runnable {

	/**
	 * Time to wait WAIT_MILLI_SECONDS
	 */
	public static final int WAIT_MILLI_SECONDS = 30000;

	/**
	 * The monitor will be notified when the thread should terminate.
	 */
	private final Object monitor = new Object();

	/**
	 * True if the thread should terminate.
	 */
	private boolean shouldStop = false;

	/**
	 * Load balancer master
	 */
	private IMasterAppServer loadBalancerMaster;

	/**
	 * Constructor
	 * 
	 * @param pLoadBalancerMaster
	 *            LoadBalancer master app server
	 */
	public UpdateFailoverMaster(IMasterAppServer pLoadBalancerMaster) {
		this.loadBalancerMaster = pLoadBalancerMaster;
	}

	/**
	 * Main method running in a thread, initializes and updates the fail over master record of the current cluster and
	 * restarts the load balancer service if required.
	 */
	public void run() {

		boolean needsRestart = false;

		try {
			AppServer.startSession(AppServer.getInstance().createDummySession(null));
			final long actualApplicationServerId = AppServer.getInstance().getRegisteredDBObject().getID();
			final long appServerClusterId = loadBalancerMaster.getAppServerClusterId();

			// Initialize the fail over master values; failures are ignored
			try {
				Main.getBean(LoadBalancerMgr.class).initializeFailoverMaster(actualApplicationServerId, appServerClusterId,
						loadBalancerMaster);
			} catch (ServerArchipelException ex) {
				// ignored
			}

			ApplicationServer actualApplicationServer = new ApplicationServer(actualApplicationServerId);
			AppServerCluster appServerCluster = new AppServerCluster(appServerClusterId);

			synchronized (monitor) {
				needsRestart = Main.getBean(LoadBalancerMgr.class).processUpdateForFailoverMaster(actualApplicationServerId,
						appServerClusterId, actualApplicationServer, appServerCluster, loadBalancerMaster, this);
			}

			if (shouldStop) {
				// Remove the fail over master record of the current cluster when stopped
				Main.getBean(LoadBalancerMgr.class).deleteFailOverMasterRecordForCurrentCluster(actualApplicationServerId,
						loadBalancerMaster);
			}

		}
		finally {
			AppServer.endSession();
		}

		if (needsRestart) {
			AppServer.getInstance().reStartLoadBalancerService(true);
		}
	}

	/**
	 * Stops thread execution by setting shouldStop to true. The monitor is notified so that the threads wait mode comes to an
	 * end, thus the threads execution may end.
	 */
	public void stop() {
		synchronized (monitor) {
			shouldStop = true;
			monitor.notify();
		}
	}

	/**
	 * Setter method: The master app server
	 * 
	 * @param pLoadBalancerMaster
	 *            the master app server to set
	 */
	public void setLoadBalancerMaster(IMasterAppServer pLoadBalancerMaster) {
		this.loadBalancerMaster = pLoadBalancerMaster;
	}

	public Object getMonitor() {
		return monitor;
	}

	public boolean isShouldStop() {
		return shouldStop;
	}

	public void setShouldStop(boolean shouldStop) {
		this.shouldStop = shouldStop;
	}

}

package obvatia.loadbalancer;

import obvatia.bl.Main;
import obvatia.bl.applicationaccess.ApplicationServer;
import obvatia.bl.loadbalancer.LoadBalancerMgr;
import obvatia.bl.session.AppServer;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * This class implements runnable and does the control of processes executed by a given load balancer slave. In every 30 seconds
 * he updates the executing processes database records with the new time.
 */
@Service
@Scope("prototype")
public class UpdateFailoverProcesses implements IUpdateFailoverProcess, IStoppableThread, Runnable {

	/**
	 * Time to wait WAIT_MILLI_SECONDS
	 */
	public static final int WAIT_MILLI_SECONDS = 30000;

	/**
	 * Executed processes lock
	 */
	protected final ReentrantReadWriteLock executedProcessesLock = new ReentrantReadWriteLock();

	/**
	 * Executed processes
	 */
	private ArrayList<IPlantProcess> executedProcesses = new ArrayList<IPlantProcess>();

	/**
	 * The monitor will be notified when the thread should terminate.
	 */
	private final Object monitor = new Object();

	/**
	 * If true, thread will terminate.
	 */
	private boolean shouldStop = false;

	/**
	 * Load balancer slave which is watching the executed processes.
	 */
	private ILoadBalancerAppServer loadBalancer;

	/**
	 * Main method running in a thread, updating the processes records in the database in a given time interval
	 */
	public void run() {
		synchronized (monitor) {
			if (loadBalancer != null && loadBalancer.isDebugEnabled()) {
				loadBalancer.debug("UpdateFailoverProcesses-START"); //$NON-NLS-1$
			}

			ApplicationServer as = new ApplicationServer(AppServer.getInstance().getRegisteredDBObject().getID());
			// Remove the process references on any exit path
			try {
				while (!shouldStop) {
					try {
						executedProcessesLock.readLock().lockInterruptibly();

						Main.getBean(LoadBalancerMgr.class).updateExecutedFailOverProcesses(as, this, loadBalancer,
								executedProcesses);

					}
					catch (InterruptedException iex) {
						// ignored
					}
					catch (ServerArchipelException ex) {
						if (loadBalancer != null) {
							loadBalancer.log(ex);
						}
						else {
							ExceptionHandlerServer.handleWithLogOnly(ex, "");
						}
					}
					finally {
						executedProcessesLock.readLock().unlock();
					}

					// Wait the prescribed number of milliseconds or until stopUpdate() notifies
					try {
						if (!shouldStop) {
							monitor.wait(WAIT_MILLI_SECONDS);
						}
					}
					catch (InterruptedException iex) {
						// ignored
					}
				}

			}
			finally {
				try {
					Main.getBean(LoadBalancerMgr.class)
							.removeAllFailOverProcesses(as.getID(), loadBalancer);
				}
				catch (ServerArchipelException ex) {
					if (loadBalancer != null) {
						loadBalancer.log(ex);
					}
					else {
						ExceptionHandlerServer.handleWithLogOnly(ex, ""); //$NON-NLS-1$
					}
				}
			}
			if (loadBalancer != null && loadBalancer.isDebugEnabled()) {
				loadBalancer.debug("UpdateFailoverProcesses-END"); //$NON-NLS-1$
			}
		} // synchronized (monitor)
	} // run

	/**
	 * Adds a plant process in the collection of executed processes and creates the correspondent failover process record
	 * symbolizing that it is being executed
	 * 
	 * @param pp
	 *            the plant process to be added
	 */
	public void addService(IPlantProcess pp) {
		if (loadBalancer != null && loadBalancer.isDebugEnabled()) {
			loadBalancer.debug("Add process " + pp.getID()); //$NON-NLS-1$
		}
		try {
			Main.getBean(LoadBalancerMgr.class).createFailOverProcess(pp.getID(), loadBalancer);
		}
		catch (ServerArchipelException ex) {
			if (loadBalancer != null) {
				loadBalancer.log(ex);
			}
			else {
				ExceptionHandlerServer.handleWithLogOnly(ex, ""); //$NON-NLS-1$
			}
		}
		try {
			executedProcessesLock.writeLock().lock();
			if (executedProcesses.contains(pp)) {
				executedProcesses.remove(pp);
			}
			executedProcesses.add(pp);
		}
		finally {
			executedProcessesLock.writeLock().unlock();
		}
	}

	/**
	 * Stops the update thread by setting the shouldStop variable to true and notifying the monitor. The thread then removes
	 * all process failover records for this load balancer slave.
	 */
	public void stopUpdate() {
		if (loadBalancer != null && loadBalancer.isDebugEnabled()) {
			loadBalancer.debug("UpdateFailoverProcesses-STOP"); //$NON-NLS-1$
		}
		synchronized (monitor) {
			shouldStop = true;
			monitor.notify();
		}
	}

	/**
	 * Removes a given process from the collection of executed processes and deletes its failover record.
	 * 
	 * @param pp
	 *            the plant process which has finished execution
	 */
	public void removeService(IPlantProcess pp) {
		if (loadBalancer != null && loadBalancer.isDebugEnabled()) {
			loadBalancer.debug("Remove process " + pp.getID()); //$NON-NLS-1$
		}
		try {
			executedProcessesLock.writeLock().lock();
			executedProcesses.remove(pp);
		}
		finally {
			executedProcessesLock.writeLock().unlock();
			Main.getBean(LoadBalancerMgr.class)
					.removeFailOverProcess(pp.getID());
		}
	}

	/**
	 * Sets the load balancer slave which is watching the executed processes.
	 * 
	 * @param loadBalancerSlave
	 */
	public void setLoadBalancer(ILoadBalancerAppServer loadBalancerSlave) {
		this.loadBalancer = loadBalancerSlave;
	}

	/**
	 * @return the shouldStop
	 */
	public boolean isShouldStop() {
		return shouldStop;
	}

	public void setShouldStop(boolean shouldStop) {
		this.shouldStop = shouldStop;
	}

}

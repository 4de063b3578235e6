package obvatia.loadbalancer;

/**
 * Keeps the master record of a cluster up to date while this server is its master.
 */
public interface IUpdateFailoverMaster {

	/** Notified when the work should stop. */
	Object getMonitor();

	boolean isShouldStop();

	void stop();
}

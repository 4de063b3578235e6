package obvatia.loadbalancer;

/**
 * The work of a thread that runs until it is stopped.
 */
public interface IStoppableThread {

	void stopUpdate();

	boolean isShouldStop();
}

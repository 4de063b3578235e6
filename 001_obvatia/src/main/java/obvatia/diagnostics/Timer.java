package obvatia.diagnostics;

/**
 * Stops what it watches when the time it was given is up, unless it is asked to stop first.
 */
public class Timer extends Thread {

	private final long maximumDuration;

	private final Stoppable stoppable;

	private volatile boolean stopRequested = false;

	/**
	 * @param maximumDuration milliseconds
	 */
	public Timer(long maximumDuration, Stoppable stoppable) {
		super("Diagnostics timer");
		this.maximumDuration = maximumDuration;
		this.stoppable = stoppable;
		setDaemon(true);
	}

	@Override
	public void run() {
		try {
			Thread.sleep(maximumDuration);
		} catch (InterruptedException e) {
			// asked to stop before the time was up
		}
		if (!stopRequested)
			stoppable.stop();
	}

	public void requestStop() {
		stopRequested = true;
		interrupt();
	}
}

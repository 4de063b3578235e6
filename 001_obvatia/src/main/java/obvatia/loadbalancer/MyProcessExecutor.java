package obvatia.loadbalancer;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The thread that runs a process executor. The threads that run are known, so that the server's stop can wait for
 * the processes it killed to record their end.
 */
public class MyProcessExecutor extends Thread {

	private static final Set<MyProcessExecutor> running = Collections.synchronizedSet(new HashSet<MyProcessExecutor>());

	private final ProcessExecutor processExecutor;

	public MyProcessExecutor(ProcessExecutor processExecutor, String name) {
		super(processExecutor, name);
		this.processExecutor = processExecutor;
	}

	@Override
	public void start() {
		running.add(this);
		super.start();
	}

	@Override
	public void run() {
		try {
			super.run();
		} finally {
			running.remove(this);
		}
	}

	public ProcessExecutor getProcessExecutor() {
		return processExecutor;
	}

	/** Marks the process killed; the caller then interrupts the thread. */
	public void kill() {
		processExecutor.kill();
	}

	/**
	 * Waits until the threads that run now have ended, at most the time given for each.
	 */
	public static void waitForRunning(long millis) throws InterruptedException {
		MyProcessExecutor[] threads;
		synchronized (running) {
			threads = running.toArray(new MyProcessExecutor[0]);
		}
		for (MyProcessExecutor thread : threads)
			thread.join(millis);
	}
}

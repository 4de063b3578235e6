package obvatia.util;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Makes the server's own threads, each named for what it does after a number that tells them apart.
 */
public class AbsThreadFactory {

    private static final AbsThreadFactory instance = new AbsThreadFactory();

    private final AtomicLong threadNumber = new AtomicLong();

    public static AbsThreadFactory getInstance() {
        return instance;
    }

    /** The prefix of the next thread's name: <code>ABS-n</code>. */
    public String getNextThreadNamePrefix() {
        return "ABS-" + threadNumber.incrementAndGet();
    }

    /** A thread that runs the work under the name; it does not keep the server's process alive. */
    public Thread newThread(Runnable runnable, String name) {
        Thread thread = new Thread(runnable, name);
        thread.setDaemon(true);
        return thread;
    }
}

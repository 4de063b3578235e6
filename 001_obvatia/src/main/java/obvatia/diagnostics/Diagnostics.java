package obvatia.diagnostics;

import obvatia.exceptions.ExceptionHandlerServer;

import java.io.IOException;
import java.io.PrintWriter;
import java.lang.management.ManagementFactory;
import java.util.Map;

import com.sun.management.HotSpotDiagnosticMXBean;

/**
 * Dumps of the server's threads and heap, for its diagnostics.
 */
public final class Diagnostics {

	private Diagnostics() {
	}

	/** Writes the stack of every thread of the server to the file. */
	public static void createThreadDump(String fileName) {
		try (PrintWriter out = new PrintWriter(fileName)) {
			for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
				out.println("\"" + thread.getKey().getName() + "\" " + thread.getKey().getState());
				for (StackTraceElement frame : thread.getValue())
					out.println("\tat " + frame);
				out.println();
			}
		} catch (IOException e) {
			ExceptionHandlerServer.handleWithLogOnly(e, "The thread dump cannot be written");
		}
	}

	/** Writes the server's heap (only its live objects, or all) to the file, which must end with .hprof. */
	public static void createHeapDump(String fileName, boolean live) {
		try {
			ManagementFactory.getPlatformMXBean(HotSpotDiagnosticMXBean.class).dumpHeap(fileName, live);
		} catch (IOException e) {
			ExceptionHandlerServer.handleWithLogOnly(e, "The heap dump cannot be written");
		}
	}

	/** The name of the zip file of the diagnostics that started at the time <code>id</code>. */
	public static String getDiagnosticsFileZipName(String id) {
		return "diagnostics-" + id + ".zip";
	}
}

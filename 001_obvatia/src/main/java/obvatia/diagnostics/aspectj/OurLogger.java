package obvatia.diagnostics.aspectj;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * Writes the trace of the server's calls to <code>aspectj.log</code> in the folder {@link AspectUtils} names.
 */
public final class OurLogger {

	private static PrintWriter out;

	private OurLogger() {
	}

	public static synchronized void log(String line) throws IOException {
		if (out == null)
			out = new PrintWriter(new FileWriter(AspectUtils.getLogFolder() + "aspectj.log", true));
		out.println(line);
		out.flush();
	}

	/** Closes the log; the next line opens it again. */
	public static synchronized void reset() {
		if (out != null)
			out.close();
		out = null;
	}
}

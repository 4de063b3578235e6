package obvatia.diagnostics.aspectj;

/**
 * Switches the tracing of the server's transactional calls (to <code>aspectj.log</code> in the log folder) on
 * and off, for its diagnostics.
 */
public final class AspectUtils {

	private static volatile boolean enabled = false;

	private static volatile String logFolder = "";

	private AspectUtils() {
	}

	public static boolean isEnabled() {
		return enabled;
	}

	public static void setEnabled(boolean enabled) {
		AspectUtils.enabled = enabled;
	}

	public static String getLogFolder() {
		return logFolder;
	}

	public static void setLogFolder(String logFolder) {
		AspectUtils.logFolder = logFolder;
	}
}

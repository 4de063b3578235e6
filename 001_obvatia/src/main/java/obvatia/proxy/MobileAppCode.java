package obvatia.proxy;

/**
 * The Android apps that call the server, each with the lowest version of it the server works with.
 */
public enum MobileAppCode {

	/** The packing assistant. */
	PA("1.0");

	private final String minimumVersion;

	MobileAppCode(String minimumVersion) {
		this.minimumVersion = minimumVersion;
	}

	public String getMinimumVersion() {
		return minimumVersion;
	}
}

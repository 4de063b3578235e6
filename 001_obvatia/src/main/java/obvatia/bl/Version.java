package obvatia.bl;

import obvatia.proxy.MobileAppCode;

/**
 * The versions of the mobile apps the server works with.
 */
public final class Version {

	private Version() {
	}

	/**
	 * Whether the server works with the Android app in the version: it is at least the app's minimum version, the
	 * numbers between the dots compared one by one. No version, or one that is no such numbers, is not compatible.
	 */
	public static boolean isAndroidAppVersionCompatible(MobileAppCode app, String appVersion) {
		if (appVersion == null || !appVersion.matches("\\d+(\\.\\d+)*"))
			return false;
		String[] version = appVersion.split("\\.");
		String[] minimum = app.getMinimumVersion().split("\\.");
		for (int i = 0; i < Math.max(version.length, minimum.length); i++) {
			int difference = Integer.compare(i < version.length ? Integer.parseInt(version[i]) : 0, i < minimum.length ? Integer.parseInt(minimum[i]) : 0);
			if (difference != 0)
				return difference > 0;
		}
		return true;
	}
}

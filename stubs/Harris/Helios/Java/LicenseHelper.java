/*
 * Stand-in for the licence library, which can't be had here. It always refuses: no licence is
 * found, whatever application, version or options are asked for.
 */
package Harris.Helios.Java;

public final class LicenseHelper {

	private LicenseHelper() {
	}

	/**
	 * Looks for a licence; none can be had here, so nothing is found.
	 */
	public static void getLicense(String applicationName, String[] applicationVersions, LicenseOptions options) {
	}

	/**
	 * @return always false: the application is never licensed
	 */
	public static boolean isApplicationLicensed() {
		return false;
	}
}

/*
 * Stand-in for the host framework's folder layout. The base folder is the one named by the system
 * property framework.base.dir, or the working directory; the system-properties file lies at
 * <base>/etc/settings/system.properties.
 */
package com.systematic.sitaware.framework.utility;

import java.io.File;

public final class FrameworkConstants {
	public static final String BASE_DIR_PROPERTY = "framework.base.dir";

	private FrameworkConstants() {
	}

	public static File getBaseDir() {
		return new File(System.getProperty(BASE_DIR_PROPERTY, System.getProperty("user.dir")));
	}

	public static File getEtcDir() {
		return new File(getBaseDir(), "etc");
	}

	public static String getSettingsFolder() {
		return "settings";
	}

	public static String getSystemPropertyFilename() {
		return "system.properties";
	}
}

/*
 * Stand-in for the host framework's service helper: registers a service with the OSGi context.
 */
package com.systematic.sitaware.framework.utility;

import org.osgi.framework.BundleContext;

public final class BMServiceUtil {

	private BMServiceUtil() {
	}

	public static <T> void registerService(BundleContext context, Class<T> serviceClass, T service) {
		context.registerService(serviceClass, service, null);
	}
}

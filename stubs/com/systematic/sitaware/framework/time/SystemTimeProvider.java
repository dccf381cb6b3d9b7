/*
 * Stand-in for the host framework's system time: the system clock.
 */
package com.systematic.sitaware.framework.time;

public final class SystemTimeProvider {

	private SystemTimeProvider() {
	}

	public static long getSystemTime() {
		return System.currentTimeMillis();
	}
}

/*
 * Stand-in for the host framework's time provider service.
 */
package com.systematic.sitaware.framework.time;

public interface TimeProvider {
	/** @return the time in milliseconds since 1970 UTC */
	long getTime();

	/** @return the accuracy of getTime in milliseconds */
	long getAccuracy();
}

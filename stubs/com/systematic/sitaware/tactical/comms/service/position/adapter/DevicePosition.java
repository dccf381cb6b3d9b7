/*
 * Stand-in for the host's device position, as PlatformPositionAdapter provides it.
 */
package com.systematic.sitaware.tactical.comms.service.position.adapter;

public interface DevicePosition {
	double getLatitude();

	double getLongitude();

	Float getPrecision();

	Integer getAltitude();

	Float getDeviceAccuracy();
}

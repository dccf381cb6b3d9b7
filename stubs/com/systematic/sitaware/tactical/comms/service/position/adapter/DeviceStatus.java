/*
 * Stand-in for the host's position device status.
 */
package com.systematic.sitaware.tactical.comms.service.position.adapter;

public enum DeviceStatus {
	NO_CONNECTION_TO_DEVICE,
	NOFIX,
	FIXAVAILABLE
}

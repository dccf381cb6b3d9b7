/*
 * Stand-in for the host's mission manager service: only the call this bundle makes.
 */
package com.systematic.sitaware.tactical.comms.service.mission;

public interface MissionManager {
	MissionState getPrimaryMissionState();
}

/*
 * Stand-in for the host's mission state: only the mission id that this bundle reads.
 */
package com.systematic.sitaware.tactical.comms.service.mission;

import com.systematic.sitaware.framework.mission.MissionId;

public class MissionState {
	private final MissionId missionId;

	public MissionState(MissionId missionId) {
		this.missionId = missionId;
	}

	public MissionId getMissionId() {
		return missionId;
	}
}

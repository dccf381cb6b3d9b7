/*
 * Stand-in for the host's external track: its id, name, time and the missions its position is
 * shared in.
 */
package com.systematic.sitaware.tactical.comms.service.v2.fft.model;

import com.systematic.sitaware.framework.mission.MissionId;

import java.util.Set;

public class ExternalTrack {
	private final ExternalId externalId;
	private final String name;
	private Set<MissionId> positionMissions;

	public ExternalTrack(ExternalId externalId, String name, long time) {
		this.externalId = externalId;
		this.name = name;
	}

	public ExternalId getExternalId() {
		return externalId;
	}

	public String getName() {
		return name;
	}

	public Set<MissionId> getPositionMissions() {
		return positionMissions;
	}

	public void setPositionMissions(Set<MissionId> positionMissions) {
		this.positionMissions = positionMissions;
	}
}

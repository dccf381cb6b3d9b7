/*
 * Stand-in for the host's track: the track id the host gives an external track.
 */
package com.systematic.sitaware.tactical.comms.service.v2.fft.model;

import java.util.UUID;

public class Track {
	private final UUID trackId;

	public Track(UUID trackId) {
		this.trackId = trackId;
	}

	public UUID getTrackId() {
		return trackId;
	}
}

/*
 * Stand-in for the host's external track service: only the calls this bundle makes.
 */
package com.systematic.sitaware.tactical.comms.service.v2.fft.api;

import com.systematic.sitaware.tactical.comms.service.v2.fft.model.ExternalTrack;
import com.systematic.sitaware.tactical.comms.service.v2.fft.model.ExternalTrackPosition;
import com.systematic.sitaware.tactical.comms.service.v2.fft.model.Track;

public interface ExternalTrackService {
	/** Adds or updates the track and returns the host's track for its external id */
	Track setExternalTrack(ExternalTrack externalTrack);

	void setPosition(ExternalTrackPosition position);
}

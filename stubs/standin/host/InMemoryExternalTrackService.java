/*
 * Stand-in host service: an external track service that gives each external id one track id and
 * keeps each track and its latest position, in memory.
 */
package standin.host;

import com.systematic.sitaware.tactical.comms.service.v2.fft.api.ExternalTrackService;
import com.systematic.sitaware.tactical.comms.service.v2.fft.model.ExternalId;
import com.systematic.sitaware.tactical.comms.service.v2.fft.model.ExternalTrack;
import com.systematic.sitaware.tactical.comms.service.v2.fft.model.ExternalTrackPosition;
import com.systematic.sitaware.tactical.comms.service.v2.fft.model.Track;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class InMemoryExternalTrackService implements ExternalTrackService {
	private final Map<ExternalId, Track> tracks = new ConcurrentHashMap<ExternalId, Track>();
	private final Map<ExternalId, ExternalTrack> externalTracks = new ConcurrentHashMap<ExternalId, ExternalTrack>();
	private final Map<ExternalId, ExternalTrackPosition> positions = new ConcurrentHashMap<ExternalId, ExternalTrackPosition>();

	@Override
	public Track setExternalTrack(ExternalTrack externalTrack) {
		externalTracks.put(externalTrack.getExternalId(), externalTrack);
		return tracks.computeIfAbsent(externalTrack.getExternalId(), id -> new Track(UUID.randomUUID()));
	}

	@Override
	public void setPosition(ExternalTrackPosition position) {
		positions.put(position.getExternalId(), position);
	}

	public ExternalTrack getExternalTrack(ExternalId externalId) {
		return externalTracks.get(externalId);
	}

	public ExternalTrackPosition getPosition(ExternalId externalId) {
		return positions.get(externalId);
	}
}

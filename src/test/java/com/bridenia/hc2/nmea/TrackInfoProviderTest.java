/*
 * Tests the per-track stale timers that TrackInfoProvider keeps in its private stalingTracks map,
 * keyed by the host's track id. A timer must remove its track's entry when it fires. A superseded
 * timer must not remove the newer entry for the same track. An update that holds the provider's
 * lock while a timer fires must not deadlock.
 */
package com.bridenia.hc2.nmea;

import static com.bridenia.hc2.nmea.NmeaTestSupport.await;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import com.bridenia.hc2.nmea.TrackInfoProvider.ProvidedTrackStaleTimer;
import com.systematic.sitaware.framework.mission.MissionId;
import com.systematic.sitaware.tactical.comms.service.v2.fft.model.ExternalTrack;
import com.systematic.sitaware.tactical.comms.service.v2.fft.model.Track;

import java.time.Duration;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.locks.LockSupport;

import org.junit.jupiter.api.Test;

import standin.host.InMemoryExternalTrackService;

class TrackInfoProviderTest {
	private final TrackInfoProvider provider = new TrackInfoProvider();
	private final InMemoryExternalTrackService trackService = new InMemoryExternalTrackService();

	@Test
	void staleTimerDropsOnlyItsOwnEntry() throws Exception {
		Map<UUID, ProvidedTrackStaleTimer> stalingTracks = NmeaTestSupport.field(provider, "stalingTracks");

		// A 100 ms timeout creates one entry, which the await expects to disappear once its timer
		// fires.
		provider.updateOrAddTrack("Patrol 7", -33.8, -151.2, System.currentTimeMillis(), 100, trackService, new MissionId());
		assertEquals(1, stalingTracks.size());
		await(stalingTracks::isEmpty);

		// A 60 s timeout keeps this newer timer from firing during the test.
		provider.updateOrAddTrack("Patrol 7", -33.8, -151.2, System.currentTimeMillis(), 60000, trackService, new MissionId());
		ProvidedTrackStaleTimer newer = stalingTracks.values().iterator().next();
		// Built directly for the same track with a 50 ms timeout. After it fires, the map must
		// still hold newer under that track id.
		ProvidedTrackStaleTimer older = provider.new ProvidedTrackStaleTimer(newer.track(), 50);
		try {
			// 300 ms is six times the older timer's 50 ms.
			Thread.sleep(300);
			assertSame(newer, stalingTracks.get(newer.track().getTrackId()));
		} finally {
			// Both timers are cancelled so neither outlives the test.
			older.cancel();
			newer.cancel();
		}
	}

	@Test
	void updateWhileTheStaleTimerFiresDoesNotDeadlock() throws Exception {
		Map<UUID, ProvidedTrackStaleTimer> stalingTracks = NmeaTestSupport.field(provider, "stalingTracks");
		// Each write takes 300 ms, so the first track's 50 ms timer fires while the second
		// update holds the provider's lock.
		InMemoryExternalTrackService slowService = new InMemoryExternalTrackService() {
			@Override
			public Track setExternalTrack(ExternalTrack externalTrack) {
				LockSupport.parkNanos(300_000_000L);
				return super.setExternalTrack(externalTrack);
			}
		};
		// The updates run on another thread that is abandoned after 5 s, so a deadlock fails the
		// test instead of hanging it.
		assertTimeoutPreemptively(Duration.ofSeconds(5), () -> {
			// Updates the same call sign twice, each time with a 50 ms timeout.
			provider.updateOrAddTrack("Patrol 7", -33.8, -151.2, System.currentTimeMillis(), 50, slowService, new MissionId());
			provider.updateOrAddTrack("Patrol 7", -33.8, -151.2, System.currentTimeMillis(), 50, slowService, new MissionId());
		});
		// Both timers must eventually fire and leave the map empty.
		await(stalingTracks::isEmpty);
	}
}

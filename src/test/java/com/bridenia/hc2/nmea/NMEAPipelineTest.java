/*
 * Runs NMEAPacketThreadHandler end to end over UDP on the loopback interface. A system-properties
 * file under the temporary base sets up two sensors on separate ports, told apart by source IP:
 * sensor 1 gives the own position, and sensor 2, named Patrol 7, gives an external track. One GGA
 * sentence sent from each address must then reach the position adapter, the configuration's start
 * position, the TimeChecker and the in-memory track service. The last test runs NMEAUpdaterThread
 * directly on an interrupted thread.
 */
package com.bridenia.hc2.nmea;

import static com.bridenia.hc2.nmea.NmeaTestSupport.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bridenia.hc2.nmea.PlatformPositionAdapter.CustomPositionSettings;
import com.systematic.sitaware.tactical.comms.service.position.adapter.DevicePosition;
import com.systematic.sitaware.tactical.comms.service.position.adapter.DeviceStatus;
import com.systematic.sitaware.tactical.comms.service.v2.fft.model.ExternalId;
import com.systematic.sitaware.tactical.comms.service.v2.fft.model.ExternalTrack;
import com.systematic.sitaware.tactical.comms.service.v2.fft.model.ExternalTrackPosition;

import java.net.InetAddress;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.host.InMemoryConfigurationService;
import standin.host.InMemoryExternalTrackService;
import standin.host.InMemoryMissionManager;

/**
 * The jobs behind the licence, wired as the listener callback in NMEAActivator wires them
 */
class NMEAPipelineTest {
	/**
	 * 3351.500 S is 33° 51.5', so 33 + 51.5/60 = 33.858333°, made negative for south.
	 */
	private static final double LAT = -(33 + 51.5 / 60);
	/**
	 * 15112.000 W is 151° 12', so 151 + 12/60 = 151.2°, made negative for west.
	 */
	private static final double LON = -151.2;

	@Test
	void ownPositionAndTrackSentencesReachTheHostServices(@TempDir Path base) throws Exception {
		// One port per sensor, so each sensor gets its own receiver.
		int ownPort = freePort();
		int trackPort = freePort();
		// Sensor 1 has ownPosition=true and sensor 2 has ownPosition=false; both are track
		// providers with a 30 s positionTimeout.
		writeSysprops(base,
				"positioning.harris.nmea.1.port=" + ownPort,
				"positioning.harris.nmea.1.trackProvider=true",
				"positioning.harris.nmea.1.ownPosition=true",
				"positioning.harris.nmea.1.sourceIP=127.0.0.1",
				"positioning.harris.nmea.1.positionTimeout=30",
				"positioning.harris.nmea.1.radioName=Own GPS",
				"positioning.harris.nmea.2.port=" + trackPort,
				"positioning.harris.nmea.2.trackProvider=true",
				"positioning.harris.nmea.2.ownPosition=false",
				"positioning.harris.nmea.2.sourceIP=127.0.0.2",
				"positioning.harris.nmea.2.positionTimeout=30",
				"positioning.harris.nmea.2.radioName=Patrol 7");

		InMemoryConfigurationService configuration = new InMemoryConfigurationService();
		InMemoryExternalTrackService trackService = new InMemoryExternalTrackService();
		InMemoryMissionManager missionManager = new InMemoryMissionManager();
		PlatformPositionAdapter adapter = new PlatformPositionAdapter(configuration);
		TrackInfoProvider trackProvider = new TrackInfoProvider();
		TimeChecker timeChecker = new TimeChecker();

		NMEAPacketThreadHandler handler = new NMEAPacketThreadHandler();
		handler.setPositionAdapter(adapter);
		handler.setExternalTrackService(trackService);
		handler.setMissionManager(missionManager);
		handler.setTrackProvider(trackProvider);
		handler.setTimeChecker(timeChecker);
		handler.start();
		try {
			String gga = sentence("GPGGA," + utcFromNow(-2000) + ",3351.500,S,15112.000,W,1,08,0.9,100.0,M,,M,,");
			send("127.0.0.1", ownPort, gga);
			send("127.0.0.2", trackPort, gga);

			// ExternalId equality compares only the id string, so this id finds the track stored
			// under call sign Patrol 7.
			ExternalId trackId = new ExternalId("Patrol 7", "Patrol 7".getBytes());
			// Polls every 20 ms for up to 10 s, because the receivers and the updater work on
			// their own threads.
			await(() -> adapter.getDeviceStatus() == DeviceStatus.FIXAVAILABLE && trackService.getPosition(trackId) != null);

			DevicePosition position = adapter.getPosition();
			assertEquals(LAT, position.getLatitude(), 1e-9);
			assertEquals(LON, position.getLongitude(), 1e-9);
			// An altitude of 100.0 m is expected as 328, about 100 × 3.2808 ft.
			assertEquals(328, position.getAltitude());
			assertEquals(8, adapter.getNumberOfSatellites());
			// The DOP comes from the sentence's HDOP field, 0.9.
			assertEquals(0.9f, adapter.getDOP());
			// The timeout is at most the 30 s positionTimeout; the 20 s lower bound leaves room
			// for the sentence's 2 s age and the wait above.
			assertTrue(adapter.getTimeout() > 20000 && adapter.getTimeout() <= 30000, "timeout " + adapter.getTimeout());
			// The own-position fix is also written to the configuration as the start latitude and
			// longitude.
			assertEquals(LAT, configuration.readSetting(CustomPositionSettings.START_LATITUDE));
			assertEquals(LON, configuration.readSetting(CustomPositionSettings.START_LONGITUDE));
			assertEquals(500, timeChecker.getAccuracy());

			ExternalTrack track = trackService.getExternalTrack(trackId);
			ExternalTrackPosition trackPosition = trackService.getPosition(trackId);
			assertEquals("Patrol 7", track.getName());
			// The track's position must be shared in exactly one mission, the mission manager's
			// primary mission.
			assertEquals(Set.of(missionManager.getPrimaryMissionState().getMissionId()), track.getPositionMissions());
			assertEquals(LAT, trackPosition.getLatitude(), 1e-9);
			assertEquals(LON, trackPosition.getLongitude(), 1e-9);

			// Compares the two sensors' source addresses as sets, so their order does not matter.
			assertEquals(Set.of("127.0.0.1", "127.0.0.2"), Set.copyOf(handler.getReceiverIPs()));
		} finally {
			// The receivers block on their sockets, so stop keeps sending packets to both ports
			// until handler.stop returns. The timers are then cancelled through reflection so they
			// do not fire after the test.
			stop(handler, ownPort, trackPort);
			NmeaTestSupport.<Timer>field(adapter, "staleTimer").cancel();
			NmeaTestSupport.<Map<UUID, Timer>>field(trackProvider, "stalingTracks").values().forEach(Timer::cancel);
		}
	}

	@Test
	void interruptedUpdaterDrainsTheQueueAndEnds() {
		LinkedBlockingQueue<NMEARawData> queue = new LinkedBlockingQueue<NMEARawData>();
		queue.add(new NMEARawData(null, "stop".getBytes(), InetAddress.getLoopbackAddress()));
		assertTimeoutPreemptively(Duration.ofSeconds(5), () -> {
			// assertTimeoutPreemptively runs this block on another thread, so the interrupt flag
			// is set only on that thread. run is called directly and sees the interrupt at once,
			// yet it must still take the queued packet and return within 5 s.
			Thread.currentThread().interrupt();
			new NMEAUpdaterThread(queue, new InMemoryMissionManager(), null).run();
		});
		// An empty queue shows the one queued packet was taken before run ended.
		assertTrue(queue.isEmpty());
	}
}

package com.bridenia.hc2.nmea;

import static com.bridenia.hc2.nmea.NmeaTestSupport.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SensorConfigTest {

	@Test
	void loadKeepsSensorsApartAndDropsNamelessAndDuplicateOnes(@TempDir Path base) throws Exception {
		// Sensors 1, 2 and 3 share one port, and sensors 10 and 4 share the other, so two
		// receivers are expected.
		int sharedPort = freePort();
		int otherPort = freePort();
		writeSysprops(base,
				"positioning.harris.nmea.1.port=" + sharedPort,
				"positioning.harris.nmea.1.trackProvider=true",
				"positioning.harris.nmea.1.sourceIP=127.0.0.3",
				"positioning.harris.nmea.1.radioName=Unit 3",
				"positioning.harris.nmea.10.port=" + otherPort,
				"positioning.harris.nmea.10.sourceIP=127.0.0.6",
				"positioning.harris.nmea.10.radioName=Unit 6",
				// no radio name of its own
				"positioning.harris.nmea.2.port=" + sharedPort,
				"positioning.harris.nmea.2.sourceIP=127.0.0.7",
				"positioning.harris.nmea.3.port=" + sharedPort,
				"positioning.harris.nmea.3.trackProvider=true",
				"positioning.harris.nmea.3.sourceIP=127.0.0.4",
				"positioning.harris.nmea.3.radioName=Unit 4",
				"positioning.harris.nmea.4.port=" + otherPort,
				"positioning.harris.nmea.4.sourceIP=127.0.0.4",
				"positioning.harris.nmea.4.radioName=Unit 4b");

		NMEAPacketThreadHandler handler = new NMEAPacketThreadHandler();
		handler.start();
		try {
			assertEquals(Set.of("127.0.0.3", "127.0.0.6", "127.0.0.4"), Set.copyOf(handler.getReceiverIPs()));
			// sensorConfigs is a static map keyed by source IP, so its contents are shared across
			// handler instances. Index 3's Unit 4 is kept over index 4's Unit 4b.
			assertEquals("Unit 4", NMEAPacketThreadHandler.sensorConfigs.get("127.0.0.4").getRadioName());
			// the updater and one receiver for each of the two ports
			assertEquals(3, NmeaTestSupport.<List<Thread>>field(handler, "threads").size());
		} finally {
			stop(handler, sharedPort, otherPort);
		}
	}
}

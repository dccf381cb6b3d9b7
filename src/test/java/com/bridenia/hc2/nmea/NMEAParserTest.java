/*
 * Checks NMEAParser.parseNMEA on GGA sentences that NmeaTestSupport builds with a recent UTC time
 * and a correct checksum. Each rejection case changes one thing in a sentence that otherwise
 * parses and expects null. The accepted cases check the packet data, including the call sign taken
 * from the sensor configuration and the time chosen for a sentence dated in the future.
 */
package com.bridenia.hc2.nmea;

import static com.bridenia.hc2.nmea.NmeaTestSupport.sentence;
import static com.bridenia.hc2.nmea.NmeaTestSupport.utcFromNow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetAddress;

import org.junit.jupiter.api.Test;

class NMEAParserTest {
	private static final InetAddress SOURCE = InetAddress.getLoopbackAddress();
	/**
	 * GGA fields after the time: 33°51.500' S, 151°12.000' W, fix quality 1, 8 satellites, HDOP
	 * 0.9 and altitude 100.0 m, followed by an empty geoid separation, DGPS age and station id.
	 */
	private static final String POSITION = ",3351.500,S,15112.000,W,1,08,0.9,100.0,M,,M,,";

	private final NMEAParser parser = new NMEAParser();

	/**
	 * Only trackProvider and positionTimeout vary between tests. The tests treat positionTimeout
	 * as seconds: 30 caps the packet timeout at 30000 ms, and 1 rejects a sentence that is 5 s
	 * old.
	 */
	private static ISensorConfig sensor(boolean trackProvider, int positionTimeout) {
		return new NMEASensorConfig(5000, 1, trackProvider, false, "127.0.0.1", positionTimeout, "Patrol 7");
	}

	@Test
	void rejectedSentencesGiveNull() {
		ISensorConfig sensor = sensor(true, 30);
		// Dated 2 s ago, well within the 30 s timeout, so it must parse; each case below is a
		// variant of it.
		String valid = sentence("GPGGA," + utcFromNow(-2000) + POSITION);
		assertNotNull(parser.parseNMEA(valid, sensor, SOURCE));

		// One digit changes but the checksum after "*" stays the same, so the two no longer match.
		assertNull(parser.parseNMEA(valid.replace("3351.500", "3351.501"), sensor, SOURCE), "wrong checksum");
		// Drops the DGPS age and station id fields, which leaves the sentence two fields short.
		assertNull(parser.parseNMEA(sentence("GPGGA," + utcFromNow(-2000) + ",3351.500,S,15112.000,W,1,08,0.9,100.0,M,,M"), sensor, SOURCE), "field count");
		// trim removes the trailing CR/LF that sentence appends.
		assertNull(parser.parseNMEA(valid.trim(), sensor, SOURCE), "no CR/LF");
		assertNull(parser.parseNMEA(valid, null, SOURCE), "no sensor configuration");
		assertNull(parser.parseNMEA(sentence("GPGGA," + utcFromNow(-2000) + POSITION.replace(",S,", ",X,")), sensor, SOURCE), "latitude direction");
		assertNull(parser.parseNMEA(sentence("GPGGA," + utcFromNow(-5000) + POSITION), sensor(true, 1), SOURCE), "older than its timeout");
		assertNull(parser.parseNMEA(valid, sensor(false, 30), SOURCE), "not a track provider");
	}

	@Test
	void sentenceWithDgpsStationIdAndTwentyOrMoreSatellitesIsAccepted() {
		// Fix quality 2, with DGPS age 1.0 and station 0031. An altitude of -10.5 m is expected as
		// elevation -34, which fits a conversion to feet (-10.5 × 3.2808 ≈ -34.4), just as 100.0 m
		// gives 328 in the pipeline test.
		String dgps = sentence("GPGGA," + utcFromNow(-2000) + ",3351.500,S,15112.000,W,2,24,1.2,-10.5,M,,M,1.0,0031");
		FftNMEAPacketData data = (FftNMEAPacketData) parser.parseNMEA(dgps, sensor(true, 30), SOURCE);
		assertNotNull(data);
		assertEquals("Patrol 7", data.getCallSign());
		assertEquals(24, data.getSatNum());
		assertEquals(-34, data.getElevation());
	}

	@Test
	void futureSentenceIsProcessedWithTheCurrentTime() {
		long now = System.currentTimeMillis();
		// Dated 20 s ahead. The packet time must be within 5 s of now rather than the sentence's
		// own time, and its timeout must not exceed the 30 s positionTimeout.
		NMEAPacketData data = parser.parseNMEA(sentence("GPGGA," + utcFromNow(20000) + POSITION), sensor(true, 30), SOURCE);
		assertNotNull(data);
		assertTrue(Math.abs(data.getTime() - now) < 5000, "packet time " + data.getTime() + ", now " + now);
		assertTrue(data.getTimeout() <= 30000, "TTL " + data.getTimeout());
	}
}

package com.bridenia.hc2.nmea;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.systematic.sitaware.framework.utility.FrameworkConstants;

import java.lang.reflect.Field;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

/**
 * Builds GGA sentences and sensor files, and sends and waits, for the tests. Sends go to loopback only.
 */
final class NmeaTestSupport {
	private static final DateTimeFormatter UTC_TIME = DateTimeFormatter.ofPattern("HHmmss.SS").withZone(ZoneOffset.UTC);

	private NmeaTestSupport() {
	}

	/** @return the UTC time of day, offset by the given milliseconds from now, as a GGA field */
	static String utcFromNow(long offsetMillis) {
		return UTC_TIME.format(Instant.now().plusMillis(offsetMillis));
	}

	/** @return "$" + content + "*" + its checksum + CR/LF */
	static String sentence(String content) {
		int checksum = 0;
		for (byte b : content.getBytes(StandardCharsets.US_ASCII)) {
			checksum ^= b;
		}
		return String.format("$%s*%02X\r\n", content, checksum);
	}

	/** Writes the host's system-properties file under base and points FrameworkConstants at base */
	static void writeSysprops(Path base, String... lines) throws Exception {
		Path settings = base.resolve("etc").resolve(FrameworkConstants.getSettingsFolder());
		Files.createDirectories(settings);
		Files.write(settings.resolve(FrameworkConstants.getSystemPropertyFilename()), Arrays.asList(lines));
		System.setProperty(FrameworkConstants.BASE_DIR_PROPERTY, base.toString());
	}

	static int freePort() throws Exception {
		try (DatagramSocket socket = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
			return socket.getLocalPort();
		}
	}

	static void send(String fromIp, int port, String text) throws Exception {
		try (DatagramSocket socket = new DatagramSocket(new InetSocketAddress(fromIp, 0))) {
			byte[] data = text.getBytes(StandardCharsets.US_ASCII);
			socket.send(new DatagramPacket(data, data.length, InetAddress.getLoopbackAddress(), port));
		}
	}

	static void await(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		assertTrue(condition.getAsBoolean(), "condition not met within 10 s");
	}

	/**
	 * Stops the handler. Each receiver ends after its next packet, so one is sent to each port
	 * until stop returns.
	 */
	static void stop(NMEAPacketThreadHandler handler, int... ports) throws Exception {
		Thread stopper = new Thread(handler::stop);
		stopper.start();
		for (int i = 0; i < 200 && stopper.isAlive(); i++) {
			for (int port : ports) {
				send("127.0.0.1", port, "stop");
			}
			stopper.join(50);
		}
		assertTrue(!stopper.isAlive(), "stop() did not return");
	}

	/** Reads a private field, for the timers and threads that the tests must end */
	@SuppressWarnings("unchecked")
	static <T> T field(Object owner, String name) throws Exception {
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return (T) field.get(owner);
	}
}

/*
 * A fix with a 100 ms timeout must show FIXAVAILABLE at once, and NOFIX within the 10 s await once
 * the timeout has passed. The adapter's reset timer is then cancelled through reflection so it
 * does not outlive the test.
 */
package com.bridenia.hc2.nmea;

import static com.bridenia.hc2.nmea.NmeaTestSupport.await;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.systematic.sitaware.tactical.comms.service.position.adapter.DeviceStatus;

import java.util.Timer;

import org.junit.jupiter.api.Test;

import standin.host.InMemoryConfigurationService;

class PlatformPositionAdapterTest {

	@Test
	void statusBecomesNoFixOnceTheTimeoutPasses() throws Exception {
		PlatformPositionAdapter adapter = new PlatformPositionAdapter(new InMemoryConfigurationService());
		adapter.updatePosition(-33.8, -151.2, 8, 0.9f, 328, System.currentTimeMillis(), 100);
		assertEquals(DeviceStatus.FIXAVAILABLE, adapter.getDeviceStatus());

		await(() -> adapter.getDeviceStatus() == DeviceStatus.NOFIX);
		NmeaTestSupport.<Timer>field(adapter, "resetTimer").cancel();
	}
}

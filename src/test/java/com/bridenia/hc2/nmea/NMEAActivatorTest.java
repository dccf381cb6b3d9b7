/*
 * Starts NMEAActivator without a licence, inside a framework run from a temporary folder. It
 * checks that start still sets jna.library.path to the repo folder under the base directory, and
 * that it registers neither a position adapter nor a time provider.
 */
package com.bridenia.hc2.nmea;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.systematic.sitaware.framework.time.TimeProvider;
import com.systematic.sitaware.framework.utility.FrameworkConstants;
import com.systematic.sitaware.tactical.comms.service.position.adapter.PositionDeviceAdapter3;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.osgi.framework.BundleContext;
import org.osgi.framework.launch.Framework;

import standin.host.StandInHost;

class NMEAActivatorTest {

	@Test
	void startWithoutLicenseSetsLibraryPathAndRegistersNothing(@TempDir Path base) throws Exception {
		// The base directory must be set before start because the expected library path comes from
		// it: a base of /tmp/x gives /tmp/x/repo.
		System.setProperty(FrameworkConstants.BASE_DIR_PROPERTY, base.toString());
		Framework framework = StandInHost.startFramework(base.resolve("felix-cache").toString());
		try {
			BundleContext context = framework.getBundleContext();
			new NMEAActivator().start(context);

			assertEquals(base.resolve("repo").toString(), System.getProperty("jna.library.path"));
			assertNull(context.getServiceReference(PositionDeviceAdapter3.class));
			assertNull(context.getServiceReference(TimeProvider.class));
		} finally {
			// Stopping the framework and waiting up to 10 s lets it end before JUnit deletes the
			// temporary folder.
			framework.stop();
			framework.waitForStop(10000);
		}
	}
}

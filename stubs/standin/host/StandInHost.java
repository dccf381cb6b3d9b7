/*
 * Stand-in host: does the host program's part and no more. It starts an embedded Felix framework,
 * registers the in-memory host services, starts the bundle's NMEAActivator with the framework's
 * context, prints what the bundle registered, and stops the framework.
 */
package standin.host;

import com.bridenia.hc2.nmea.NMEAActivator;
import com.systematic.sitaware.framework.configuration.ConfigurationService;
import com.systematic.sitaware.framework.time.TimeProvider;
import com.systematic.sitaware.tactical.comms.service.mission.MissionManager;
import com.systematic.sitaware.tactical.comms.service.position.adapter.PositionDeviceAdapter3;
import com.systematic.sitaware.tactical.comms.service.v2.fft.api.ExternalTrackService;

import java.util.HashMap;
import java.util.Map;

import org.apache.felix.framework.Felix;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.launch.Framework;

public class StandInHost {

	/**
	 * Starts a Felix framework with its cache in the given folder, and registers the in-memory
	 * host services in its context
	 */
	public static Framework startFramework(String storageDir) throws Exception {
		Map<String, String> config = new HashMap<String, String>();
		config.put(Constants.FRAMEWORK_STORAGE, storageDir);
		config.put(Constants.FRAMEWORK_STORAGE_CLEAN, Constants.FRAMEWORK_STORAGE_CLEAN_ONFIRSTINIT);
		Framework framework = new Felix(config);
		framework.start();
		BundleContext context = framework.getBundleContext();
		context.registerService(ConfigurationService.class, new InMemoryConfigurationService(), null);
		context.registerService(ExternalTrackService.class, new InMemoryExternalTrackService(), null);
		context.registerService(MissionManager.class, new InMemoryMissionManager(), null);
		return framework;
	}

	public static void main(String[] args) throws Exception {
		Framework framework = startFramework("target/felix-cache");
		BundleContext context = framework.getBundleContext();
		NMEAActivator activator = new NMEAActivator();
		activator.start(context);
		System.out.println("jna.library.path: " + System.getProperty("jna.library.path"));
		System.out.println("PositionDeviceAdapter3 registered: "
				+ (context.getServiceReference(PositionDeviceAdapter3.class) != null));
		System.out.println("TimeProvider registered: " + (context.getServiceReference(TimeProvider.class) != null));
		activator.stop(context);
		framework.stop();
		framework.waitForStop(10000);
	}
}

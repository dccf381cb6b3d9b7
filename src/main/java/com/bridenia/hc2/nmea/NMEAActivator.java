/*
 * Sets the JNA library path, then checks for a node-locked license; with no license nothing else
 * happens, so no services are registered and no packet threads start. When licensed it makes the
 * packet thread handler, sets the default time zone to UTC, and hands the handler the mission and
 * track services. It also installs a listener whose register callback builds the position adapter
 * and time checker, registers them as services and passes them to the handler, and then it starts
 * the handler.
 */
package com.bridenia.hc2.nmea;

import Harris.Helios.Java.LicenseHelper;
import Harris.Helios.Java.LicenseOptions;

import com.systematic.sitaware.framework.configuration.ConfigurationService;
import com.systematic.sitaware.framework.time.TimeProvider;
import com.systematic.sitaware.framework.utility.BMServiceUtil;
import com.systematic.sitaware.framework.utility.FrameworkConstants;
import com.systematic.sitaware.framework.utility.MultiServiceListener;
import com.systematic.sitaware.framework.utility.registration.SitawareBundleActivator;
import com.systematic.sitaware.tactical.comms.service.mission.MissionManager;
import com.systematic.sitaware.tactical.comms.service.position.adapter.PositionDeviceAdapter3;
import com.systematic.sitaware.tactical.comms.service.v2.fft.api.ExternalTrackService;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collection;
import java.util.TimeZone;

import org.osgi.framework.BundleContext;

/**
 * BundleActivator class to start the NMEA0183 Sensor Service
 */
public class NMEAActivator extends SitawareBundleActivator {
    /**
     * Volatile because onStart writes it and the listener's register callback reads it.
     */
    private volatile NMEAPacketThreadHandler packetThreadHandler;
    private volatile MultiServiceListener msListener = null;
    
	/**
	 * Sets up the native library path, checks the license and, if licensed,
	 * registers the position and time services and starts the packet threads
	 */
    @Override
    protected void onStart() throws Exception {
    	// Point JNA at the native libraries in the repo folder
        String patrolDir = FrameworkConstants.getBaseDir().toString();
        Path filePath = Paths.get(patrolDir, "repo");
        // This is set before isValidLicense runs, so the path is in place before the license
        // check.
        System.setProperty("jna.library.path", filePath.toString());
        
        if(isValidLicense()) {
        	packetThreadHandler = new NMEAPacketThreadHandler();
            final MissionManager missionManager= getService(MissionManager.class);
            final ExternalTrackService externalTrackService = getService(ExternalTrackService.class);
            
            // This changes the default time zone for the whole JVM, not only for this bundle.
            TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
            
            msListener = new MultiServiceListener() {
                
	            @Override
	        	protected void register(BundleContext context) {
	    	        ConfigurationService configurationService = getService(ConfigurationService.class);
	        		PlatformPositionAdapter positionAdapter = new PlatformPositionAdapter(configurationService);
	    	        BMServiceUtil.registerService(context, PositionDeviceAdapter3.class, positionAdapter);
	    	        // The position adapter and time checker setters store into static fields of
	    	        // NMEAUpdaterThread, so every updater thread shares them.
	    	        packetThreadHandler.setPositionAdapter(positionAdapter);
	    	        packetThreadHandler.setExternalTrackService(externalTrackService);
	    	        packetThreadHandler.setMissionManager(missionManager);
	    	        TimeChecker tc = new TimeChecker();
	    	        BMServiceUtil.registerService(context, TimeProvider.class, tc);
	    	        packetThreadHandler.setTimeChecker(tc);
	            }
        	};
	            
            // These are the three service types the register callback either fetches or passes to
            // the handler.
            msListener.register(this.getContext(), ConfigurationService.class);
            msListener.register(this.getContext(), ExternalTrackService.class);
            msListener.register(this.getContext(), MissionManager.class);
            
            // Runs right after the listener is set up; start() loads the sysprops sensor settings
            // and starts threads only if at least one sensor is configured.
            packetThreadHandler.start();
        }
    }

    @Override
    protected Collection<Class<?>> getRequiredServices() {
        // onStart fetches these two with getService before the listener exists.
        return Arrays.asList(MissionManager.class, ExternalTrackService.class);
    }
    
    /**
     * Determine if a valid node-locked license is present,
     * without prompting for a trial license or showing messages.
     */
    public boolean isValidLicense() {
 
    	String[] applicationVersions = new String[] { "3.4" };
        LicenseOptions options = new LicenseOptions();
        // LicenseOptions takes int flags, so these constants stand for true and false.
        final int TRUE = 1;
        final int FALSE = 0;
        // With every prompt and message off, the check runs silently: it can only find an existing
        // Harris license and never creates a trial.
        options.AllowTrialLicenseCreation = FALSE;             //If license is not found, set to false so user does not get prompted to create a Trial license
        options.AllowTrialLicensesAfterExpiration = FALSE;
        options.AlmostExpiredLicenseMessageInDays = 30;
        options.OwnerWindow = 0;
        options.PromptToStartTrial = FALSE;
        options.ReadHarrisLicenses = TRUE;
        options.ReadTrialLicenses = FALSE;
        options.ShowAlmostExpiredLicenseMessage = FALSE;
        options.ShowErrorMessages = FALSE;
        options.ShowExpiredLicenseMessage = FALSE;
        options.ShowNodeFingerprintWhenNoLicense = FALSE;
        options.TrialLengthInDays = 0;

        String appName = "NMEA SA for Patrol";
        LicenseHelper.getLicense(appName, applicationVersions, options);
        // getLicense does not return the result itself, so the licensed state is read back from
        // LicenseHelper afterwards.
        return (LicenseHelper.isApplicationLicensed());
    }    
}

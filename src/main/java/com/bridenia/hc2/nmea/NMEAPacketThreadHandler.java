package com.bridenia.hc2.nmea;

import com.systematic.sitaware.framework.utility.FrameworkConstants;
import com.systematic.sitaware.tactical.comms.service.mission.MissionManager;
import com.systematic.sitaware.tactical.comms.service.v2.fft.api.ExternalTrackService;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class NMEAPacketThreadHandler creates an updater thread, and all
 * receiver threads based on the configuration file settings
 */
public class NMEAPacketThreadHandler {
	private static final Logger logger = LoggerFactory.getLogger(NMEAPacketThreadHandler.class);
	
	private List<Thread> threads = new ArrayList<Thread>();
	private Set<Integer> receiverUDPPorts;		  // List of different receiver ports - will be used to create different receiver threads
	/**
	 * Static and keyed by source IP. Every handler instance shares it, and nothing here clears it,
	 * so a second load adds only IPs not yet present.
	 */
	public static ConcurrentHashMap<String, ISensorConfig>  sensorConfigs = new ConcurrentHashMap<String, ISensorConfig>();
	
	// Queue of raw NMEA packets passed from the receiver threads to the updater thread
	private LinkedBlockingQueue<NMEARawData> queueNMEAPackets = new LinkedBlockingQueue<NMEARawData>();
	
	// Repository for receiver ports set
	private static Set<Integer> receiverPortsSet = new HashSet<Integer>();
	
	// Registered services from the NMEAActivator 
	private MissionManager missionManager;
	private volatile ExternalTrackService externalTrackService;
	
	/**
	 * Set the MissionManager service to access and manage Patrol Missions
	 * @param missionManager - Mission Manager
	 */
	public void setMissionManager( MissionManager missionManager) {
		this.missionManager = missionManager;
		
	}
	
	/**
	 * Set the ExternalTrackService to access Patrol Tracked/Sensor Positioning Data
	 * @param externalTrackService - external track service
	 */
	public void setExternalTrackService(ExternalTrackService externalTrackService) {
		this.externalTrackService = externalTrackService;
	}
		
	/**
	 * Loads the sensor configuration and starts the updater thread and one receiver thread per configured port
	 */
	public void start(){
		
		loadSensorConfig(); 
		
		// With no sensor loaded, neither the updater nor any receiver starts, and stop has nothing
		// to join.
		if(!sensorConfigs.isEmpty()) {
			// Start one thread that processes the received NMEA packets
			Thread updater = new Thread(new NMEAUpdaterThread(queueNMEAPackets, missionManager, externalTrackService));
			threads.add(updater);
			updater.start();
			// Ports come back as a set, so sensors that share a port share a single receiver
			// thread.
			receiverUDPPorts = getReceiverPorts();

			// Create and start a thread for every sensor configured udp port(s)
			for(Integer port : receiverUDPPorts) {
				Thread receiver = new Thread(new NMEAReceiverThread(port, queueNMEAPackets));
				threads.add(receiver);
				receiver.start();
				logger.info(String.format("Created and started a thread for port number %d", port));
			}
		}
	}

	/**
	 * Interrupts all started threads and waits for them to finish
	 */
	public void stop(){
		// Threads are handled in start order, updater first. join has no time limit, so stop
		// returns only once each thread has ended.
		for (Thread t : threads) {
			try {
				t.interrupt();
				t.join();
			} catch (Exception e) {
				logger.warn(e.getMessage());
			} 
		}
	}
	
	/**
	 * Load NMEA sensor settings from the sysprops file into Sensor Configs
	 */
	private void loadSensorConfig() {
		BufferedReader buffReader = null;
		int sensorID = -1;

		final String PORT_NUMBER_RGX = "positioning\\.harris\\.nmea\\.(\\d+)\\.port=(\\d+)";
		final String TRACK_PROVIDER_RGX = "positioning\\.harris\\.nmea\\.(\\d+)\\.trackProvider=(true|false)";
		final String OWN_POSITION_RGX = "positioning\\.harris\\.nmea\\.(\\d+)\\.ownPosition=(true|false)";
		final String SOURCE_IP_RGX = "positioning\\.harris\\.nmea\\.(\\d+)\\.sourceIP=(\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3})";
		final String POSITION_TIMEOUT_RGX = "positioning\\.harris\\.nmea\\.(\\d+)\\.positionTimeout=(\\d+)";
		final String RADIO_NAME_RGX = "positioning\\.harris\\.nmea\\.(\\d+)\\.radioName=([\\s\\S]{3,40})";
		
		try {
			// Point to sysprops file in patrol configuration folder
			String path = FrameworkConstants.getEtcDir()
					+ File.separator + FrameworkConstants.getSettingsFolder()
					+ File.separator + FrameworkConstants.getSystemPropertyFilename();

			File sysPropFile = new File(path);
			FileReader reader = new FileReader(sysPropFile);
			buffReader = new BufferedReader(reader);
			
			String line = buffReader.readLine();
			// While the system properties file returns an existing line
			while (line != null) {
				// Parse each config line that contains "positioning.harris.nmea"
				if (line.startsWith("positioning.harris.nmea")) {
					String[] results = line.split("\\.");
					// For positioning.harris.nmea.3.port=5000, splitting on dots puts "3" at index
					// 3. A missing or non-numeric ID throws here.
					sensorID = Integer.parseInt(results[3]);
					// Each sensor starts from the defaults, so a key it leaves out is not taken from
					// the sensor before it.
					int sensorPort = -1, positionTimeout = -1;
					boolean canReportTrackProvider = false, canReportOwnPosition = false;
					String sourceIP = "", radioName = "";
					// Parse each configured sensor; the word boundary after the id keeps sensor 10's
					// lines out of sensor 1's.
					while (line != null && line.matches("positioning\\.harris\\.nmea\\." + sensorID + "\\b.*")) {
						// Save relevant sensor props to variables
						if (line.matches(PORT_NUMBER_RGX)){
							sensorPort = Integer.parseInt(line.split("=")[1]);
						}
						if (line.matches(TRACK_PROVIDER_RGX)){
							canReportTrackProvider = Boolean.parseBoolean(line.split("=")[1].replaceAll("\\s", ""));

						} else if(line.matches(OWN_POSITION_RGX)) {
							canReportOwnPosition = Boolean.parseBoolean(line.split("=")[1].replaceAll("\\s", ""));
						} else if (line.matches(SOURCE_IP_RGX)) {
							sourceIP = line.split("=")[1].replaceAll("\\s", "");
						} else if(line.matches(POSITION_TIMEOUT_RGX)) {
							positionTimeout = Integer.parseInt(line.split("=")[1].replaceAll("\\s", ""));
						} else if (line.matches(RADIO_NAME_RGX)) {
							// The limit of 2 keeps any later '=' in the name: radioName=A=B yields
							// A=B.
							radioName = line.split("=",2)[1];
                        }
						
						line = buffReader.readLine();
					}

					// The line that ended the inner loop is not consumed, and the outer loop tests
					// it next. A sensor without a matching radio name is logged and dropped.
					if(radioName.isEmpty()) {
						// Report the configuration error
						logger.error(String.format("%s%s%s","Load Sensor Configuration: Radio Name is invalid for ", sourceIP,"; please reconfigure this sensor. "));
					} else {
						ISensorConfig nmea = new NMEASensorConfig(sensorPort, sensorID, 
							canReportTrackProvider, canReportOwnPosition, sourceIP, positionTimeout, radioName);
						addSensorConfig(nmea);
					}	
				} else {
					line = buffReader.readLine();
				}
				
			}
		} catch (Exception e) {
			// Any parse or I/O error ends the whole load here. Sensors added before the error are
			// kept, and start uses them.
			logger.warn(e.getMessage());
		}
		finally {
			try {
				if(buffReader != null) {
					buffReader.close();
				}
			} catch (Exception e) {
				logger.warn(e.getMessage());
			}
		}
	}
	// private method within Sensor Config Thread Handler to add the sensor configuration class (ISensorConfig)
	// to the static Sensor Configs list, unless one with the same source IP is already present (called by loadSensorConfig())
	private void addSensorConfig(ISensorConfig sc){ 
		// The first config seen for an IP wins. A later sensor with the same source IP, even on
		// another port, is dropped without a log entry.
		ISensorConfig config = sensorConfigs.get(sc.getSourceIP()); 
		if(config == null) {
			sensorConfigs.put(sc.getSourceIP(), sc);
		}
	}
	/**
	 * Collects the ports of all configured sensors
	 * @return A hash Set of all Sensor Config Receiver Ports
	 */
	private Set<Integer> getReceiverPorts() {
		try {
			Set<String> IPkeys = sensorConfigs.keySet();
			//puts all of the sensor ports into a set
			for (String key : IPkeys) {
				ISensorConfig sensorConfig = sensorConfigs.get(key);
				receiverPortsSet.add(sensorConfig.getPort());
			}
		} catch (Exception e) {
			logger.warn(e.getMessage());
		}
		return receiverPortsSet;
	}
	
	/**
	 * Returns a list of the sensor source IP addresses loaded from the sysprops configuration file
	 */	
	public List<String> getReceiverIPs() {
		// This returns a new list, so callers can change it without touching sensorConfigs.
		List<String> IPs = new ArrayList<String>();
		IPs.addAll(sensorConfigs.keySet());
		return IPs;
	}
	
	/**
	 * Set the PositionAdapter within NMEAUpdaterThread to
	 * add NMEA data, including GPS latitude, longitude, accuracy,
	 * precision, and altitude
	 * @param positionAdapter- Platform position
	 */
	public void setPositionAdapter(PlatformPositionAdapter positionAdapter) {
		// The call goes to the NMEAUpdaterThread class, not to the updater instance created in
		// start.
		NMEAUpdaterThread.setPositionAdapter(positionAdapter);
	}
	
	/**
	 * Set the Track Info Provider within NMEAUpdaterThread
	 * @param trackProvider- Track Information (Positioning Data)
	 */
	public void setTrackProvider(TrackInfoProvider trackProvider) {
		NMEAUpdaterThread.setTrackProvider(trackProvider);
	}
	
	/**
	 * Set the Time Checker within NMEAUpdaterThread to 
	 * get the UTC time
	 * @param tc- TimeChecker
	 */
	public void setTimeChecker(TimeChecker tc) {
		NMEAUpdaterThread.setTimeChecker(tc);
	}
}

package com.bridenia.hc2.nmea;

import com.systematic.sitaware.framework.configuration.ConfigurationService;
import com.systematic.sitaware.framework.configuration.Setting;
import com.systematic.sitaware.framework.configuration.SettingType;
import com.systematic.sitaware.tactical.comms.service.position.adapter.DevicePosition;
import com.systematic.sitaware.tactical.comms.service.position.adapter.DeviceStatus;
import com.systematic.sitaware.tactical.comms.service.position.adapter.PositionDeviceAdapter3;
import com.systematic.sitaware.tactical.comms.service.systemstatus.SystemStatusItem;

import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * NMEA position adapter implementation. This component is responsible for
 * communicating information about the current position back to SitaWare. This component
 * simply updates it internal state with the new position information and
 * SitaWare will query for changes.
 */
public class PlatformPositionAdapter implements PositionDeviceAdapter3 {

	private static final Logger logger = LoggerFactory.getLogger(PlatformPositionAdapter.class);

	private double latitude = 0.0;
	private double longitude = 0.0;
	
	private int satNum = 0;
	private float hdop = 0;
	private int elevation = 0;
	
	private long timeOfLastFix = 0;
	private long timeout = 0;
	
	private DeviceStatus status = DeviceStatus.NO_CONNECTION_TO_DEVICE;
	
	private PlatformPositionStaleTimer staleTimer = null;
	private PositionResetTimer resetTimer = null;
	
	private volatile Object positionLock = new Object();
	
	private ConfigurationService configurationService;
	private DevicePosition devicePosition = null;
	
	/**
	 * Constructor setting the needed services and initial operational settings
	 */
	public PlatformPositionAdapter(ConfigurationService configurationService) {
		this.configurationService = configurationService;
		
		latitude = 0.0;
		longitude = 0.0;
		this.status = DeviceStatus.NO_CONNECTION_TO_DEVICE;
		// devicePosition stays null until the first update and again after a reset, so getPosition
		// can return null.
		this.devicePosition = null;
	}
	
	/**
	 * Method to receive new position information
	 * @param lat 			latitude to update to
	 * @param lon			longitude to update to
	 * @param satNum		Number of satellites used in calculation
	 * @param hdop			Horizontal dilution of precision
	 * @param elevation    Elevation of position fix
	 * @param timeOfLastFix		Time of the last fix that was received
	 * @param timeout		Milliseconds until the position goes stale
	 */
	public void updatePosition(double lat, double lon, int satNum, float hdop, int elevation, long timeOfLastFix, long timeout) {
		
		// All fields shared with the stale and reset timer threads are read and written under
		// positionLock. The timers' cancel() and run() take the same lock, so an expiring timer
		// and a new update cannot interleave.
		synchronized(positionLock) {
			// if there is a running timer, kill it so it can't kill the status
			if (staleTimer != null) {
				// An older stale timer must not fire after this fix and set NOFIX. Cancelling also
				// ends that Timer's background thread.
				staleTimer.cancel();
			}
			
			
			// if there is a running reset timer, kill it so it can't kill the status
			if (resetTimer != null) {
				// A pending reset would otherwise clear the new position and set
				// NO_CONNECTION_TO_DEVICE some time after this fix arrived.
				resetTimer.cancel();
			}
			
			// update relevant data items
			latitude = lat;
			longitude = lon;
			this.satNum = satNum;
			this.hdop = hdop;
			this.elevation = elevation;
			this.timeOfLastFix = timeOfLastFix;
			this.timeout = timeout;
			
			status = DeviceStatus.FIXAVAILABLE;
			
			logger.info(String.format("Updated own position: Lat: %s, Lon: %s, LastTime: %s, Timeout: %s", lat, lon, timeOfLastFix, timeout));
			
			// new timer is set to expire when timeout occurs
			staleTimer = new PlatformPositionStaleTimer(this.timeout);
			
			// Now the configuration service settings are updated
			configurationService.writeSetting(CustomPositionSettings.START_LATITUDE, latitude);
			configurationService.writeSetting(CustomPositionSettings.START_LONGITUDE, longitude);
			
			// A new immutable snapshot is built, so callers of getPosition see latitude, longitude
			// and elevation from the same fix.
			devicePosition = new DevicePositionImpl(latitude, longitude, elevation);
		}
	}
	
	/**
	 * Provides current status of the NMEA service. 
	 * @return status
	 */
	public DeviceStatus getDeviceStatus() {
		synchronized(positionLock) {
			return this.status;
		}					
	}
	
	/**
	 * Provides current position information
	 * @return device position currently available
	 */
	public DevicePosition getPosition() {
		synchronized(positionLock) {
			// Null before the first fix and after the reset timer has run.
			return this.devicePosition;
		}
	}

	/**
	 * Not used and not implemented. Simply returns false.
	 */
	@Override
	public boolean canProvideSpeed() {
		return false;
	}
	
	/**
	 * Not used and not implemented
	 */
	@Override
	public Float getSpeed() {
		return 6.0f;
	}

	/**
	 * Not used and not implemented. Simply returns false.
	 */
	@Override
	public boolean canProvideHeading() {
		return false;
	}

	/**
	 * Not used and not implemented
	 */
	@Override
	public Float getHeading() {
		return 6.0f;
	}

	/**
	 * Returns true and used.
	 */
	@Override
	public boolean canProvideDOP() {
		return true;
	}

	
	/**
	 * Returns HDOP with current fix
	 */
	@Override
	public Float getDOP() {

		// Returns 0 before the first update.
		synchronized(positionLock) {
			return this.hdop;
		}
	}

	@Override
	public boolean canProvideNumberOfSatellites() {
		return true;
	}

	/**
	 * Returns satellites used in position calculation
	 */
	@Override
	public Integer getNumberOfSatellites() {
		synchronized(positionLock) {
			return this.satNum;
		}
	}

	/**
	 * Provides time of the last position update
	 */
	@Override
	public Long getTimeOfLastFix() {
		synchronized(positionLock) {
			return this.timeOfLastFix;
		}
	}

	@Override
	public Long getTimeout() {
		// Returns 0 before the first update.
		synchronized(positionLock) {
			return this.timeout;
		}
	}

	@Override
	public boolean canProvideCryptoKey() {
		return false;
	}
	@Override
	public void dismissSpoofing() {
		// not used
	}

	@Override
	public List<SystemStatusItem> getStatusPageExtension() {
		// not used
		return null;
	}

	@Override
	public List<SystemStatusItem> getStatusPageExtension(Locale locale) {
		// not used
		return null;
	}

	@Override
	public boolean isCryptoKeyLoaded() {
		// not used
		return false;
	}
	@Override
	public boolean isSpoofed() {
		// not used
		return false;
	}
	
	/**
	 * Timer that updates status of position
	 * to stale NOFIX if time is exceeded
	 */
	public class PlatformPositionStaleTimer extends Timer {
		
		private PositionStaleTimerTask task = null;
		
		/**
		 * Constructor to create and start timer
		 * @param stale	delay in milliseconds until the timer expires
		 */
		public PlatformPositionStaleTimer(long stale) {
			task = new PositionStaleTimerTask();
			schedule(task, stale);
		}

		/**
		 * Method to kill timer
		 */
		@Override
		public void cancel() {
			// positionLock is reentrant, so calling cancel() from run() while already holding it
			// is allowed.
			synchronized(positionLock) {
				if (task != null) {
					task.cancel();
					task = null;
				}
				super.cancel();
			}
		}
		
		/**
		 * Nested class to initiate task
		 */
		class PositionStaleTimerTask extends TimerTask  {			
			/**
			 *  Run method kicks off when timer expires to update
			 *  status and set reset timer
			 */
			@Override
			public void run() {
				synchronized(positionLock) {	
					status = DeviceStatus.NOFIX;
					// The reset fires 30000 ms after the position went stale, unless an update
					// cancels it first.
					resetTimer = new PositionResetTimer(30000l);
					// Timer.cancel() from inside its own task lets this run finish and then stops
					// the timer thread; no further runs follow.
					PlatformPositionStaleTimer.this.cancel();
					task = null;
				}
			}			
		}
	}

	/**
	 * Class to reset data when reset time expires after the stale timer
	 */
	public class PositionResetTimer extends Timer {
		
		private PositionResetTimerTask task = null;
		
		/**
		 * Constructor to start timer
		 * @param stale	delay in milliseconds until the data is reset
		 */
		public PositionResetTimer(long stale) {
			task = new PositionResetTimerTask();
			schedule(task, stale);
		}

		/**
		 * Method to kill the timer
		 */
		@Override
		public void cancel() {
			synchronized(positionLock) {
				if (task != null) {
					task.cancel();
					task = null;
				}
				super.cancel();
			}
		}
		
		/**
		 * Nested class to reset data
		 */
		class PositionResetTimerTask extends TimerTask  {			
			@Override
			public void run() {
				synchronized(positionLock) {
					// Returns the adapter to the same state the constructor sets up.
					status = DeviceStatus.NO_CONNECTION_TO_DEVICE;
					devicePosition = null;
					latitude = 0.0;
					longitude = 0.0;
					PositionResetTimer.this.cancel();
					task = null;
				}
			}			
		}
	}
	
	/**
	 * Settings holding the start position
	 */
	public static class CustomPositionSettings {

		/**
		 * Both settings are SYSTEM settings defaulting to 0.0. updatePosition overwrites them with
		 * each fix.
		 */
		public static final Setting<Double> START_LATITUDE = new Setting.DoubleSettingBuilder(SettingType.SYSTEM,
			    "custom.position.start.latitude")
			    .defaultValue(0.0).description("Defines value for the start point's latitude.").build();

		public static final Setting<Double> START_LONGITUDE = new Setting.DoubleSettingBuilder(SettingType.SYSTEM,
			    "custom.position.start.longitude")
			    .defaultValue(0.0).description("Defines value for the start point's longitude.").build();
	}
	
	/**
	 * Private class to enclose position data and info needed for
	 * messages to SitaWare
	 */
	private class DevicePositionImpl implements DevicePosition {

		private final double latitude;
		private final double longitude;
		private final Integer elevation;

		public DevicePositionImpl(double latitude, double longitude, Integer elevation) {
			super();
			this.latitude = latitude;
			this.longitude = longitude;
			this.elevation = elevation;
		}

		@Override
		public double getLatitude() {
			return latitude;
		}

		@Override
		public double getLongitude() {
			return longitude;
		}

		@Override
		public Float getPrecision() {
			// Fixed value; it is not derived from hdop or the satellite count.
			return 6.0f;
		}

		@Override
		public Integer getAltitude() {
			return this.elevation;
		}

		@Override
		public Float getDeviceAccuracy() {
			return 6.0f;
		}
	}
}

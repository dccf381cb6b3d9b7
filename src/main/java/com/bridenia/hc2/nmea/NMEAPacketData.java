package com.bridenia.hc2.nmea;

/**
 * NMEAPacketData instantiates a single NMEA message representing parsed position data from a NMEA device
 */
public class NMEAPacketData implements INMEAPacketData {
	private double lat;               		// Latitude in decimal degrees (negative value for south)
	private double lon;               		// Longitude in decimal degrees (negative value for west)
	private int satNum;               		// Number of satellites in use / tracked
	private float hdop;               		// Horizontal dilution of precision
	private int elevation;            		// Altitude in meters, relative to MSL
	private long time;               		// Timestamp
	private long timeoutInterval;	  		// Timeout for no message (Time To Live)
	private long captureTime;		  		// Time the Patrol service recorded position data was received from the sensor

	/**
	 * Every field is left at zero, captureTime included.
	 */
	public NMEAPacketData() {
		// Does nothing, needed for subclass FftNmeaPacketData
	}
	
	/**
	 * Creates NMEA Packet Data object to represent position data, to be passed to updater thread 
	 * @param latitude- Latitude position data in decimal degrees
	 * @param longitude- Longitude position data in decimal degrees
	 * @param satNum- Number of satellites tracked in NMEA message
	 * @param hdop- Horizontal dilution of precision in NMEA message
	 * @param elevation- Altitude in meters
	 * @param time- Timestamp of NMEA position data
	 * @param timeoutInterval- Timeout for no message (Time To Live)
	 * @param captureTime- Time the position data was received from the sensor
	 */
	public NMEAPacketData(double latitude, double longitude,
			int satNum, float hdop, int elevation, long time, long timeoutInterval ,long captureTime) {
		// No range is checked. Coordinates are decimal degrees, so 45 degrees 30 minutes south is
		// passed as -45.5. time and timeoutInterval are milliseconds.
		super();
		this.lat = latitude;
		this.lon = longitude;
		this.satNum = satNum;
		this.hdop = hdop;
		this.elevation = elevation;
		this.time = time;
		this.timeoutInterval = timeoutInterval;
		this.captureTime = captureTime;

	}
	
	/**
	 * Fetches Latitude of NMEA position data
	 * @return Latitude of NMEA position data
	 */
	@Override
	public double getLat() {
		return lat;
	}

	/**
	 * Fetches Longitude of NMEA position data
	 * @return Longitude of NMEA position data
	 */
	@Override
	public double getLon() {
		return lon;
	}

	/**
	 * Fetches Satellite Number of NMEA position data
	 * @return Satellite Number Of NMEA position data
	 */
	@Override
	public int getSatNum() {
		return satNum;
	}

	/**
	 * Fetches Horizontal Dilution of Precision of NMEA position data
	 * @return Horizontal Dilution of Precision of of NMEA position data
	 */
	@Override
	public float getHdop() {
		return hdop;
	}
	
	/**
	 * Fetches Elevation of NMEA position data
	 * @return Elevation of NMEA position data
	 */
	@Override
	public int getElevation() {
		return elevation;
	}

	/**
	 * Fetches time in milliseconds from Jan 1,1970 UTC
	 * @return time
	 */
	@Override
	public long getTime() {
		return time;
	}
	
	/**
	 * Fetches time to live (TTL) in milliseconds
	 * @return TTL
	 */
	@Override
	public long getTimeout() {
		return timeoutInterval;
	}
	
	/** 
	 * Fetches time in UTC that position data was received from the sensor, as recorded by the Patrol Mission Service
	 * @return Time in UTC (in milliseconds) the Patrol Mission Service recorded position data 
	 */
	@Override
	public long getCaptureTime() {
		// Milliseconds in UTC at which this service received the data, separate from the sensor's
		// own timestamp in time.
		return captureTime;
	}
	
	/**
     * Formats Packet Data Object to String for Logging
     * @return String
     */
	@Override
	public String toString() {
		// captureTime is left out of this text, so two packets that differ only in capture time
		// log identically.
		return String
				.format("Lat: %s, Lon: %s, SatNum: %s, HDOP: %s, Elev: %s, Time: %s, TTL: %s",
						lat, lon, satNum, hdop, elevation, time, timeoutInterval);
	}
}

package com.bridenia.hc2.nmea;

/**
 * FftNmeaPacketData holds position data reported for a tracked unit by an external source,
 * identified by its callsign.
 */

public class FftNMEAPacketData extends NMEAPacketData implements INMEAPacketData {
	/**
	 * These fields hide the same-named fields of NMEAPacketData. The parent's copies stay at zero
	 * from its no-argument constructor, and each getter overridden here reads this class's copy.
	 */
	private double lat;
	private double lon;
	private int satNum;
	private float hdop;
	private int elevation;
	private long time;
	private long timeoutInterval;
	private String callsign;

	/**
	 * Creates FFT NMEA Packet Data Object for use in FFT Track Sensor Positioning Data
	 * @param callsign - CallSign of the tracked unit
	 * @param latitude- Data Latitude
	 * @param longitude- Data Longitude
	 * @param satNum- Data Satellite Number
	 * @param hdop- Data Horizontal Dilution of Precision
	 * @param elevation -Data Elevation
	 * @param time - current time
	 * @param timeoutInterval - Time to Live
	 */
	public FftNMEAPacketData(String callsign, double latitude, double longitude,
			int satNum, float hdop, int elevation, long time, long timeoutInterval) {
		// No argument is range-checked. time is milliseconds since 1970 UTC and timeoutInterval is
		// a time to live in milliseconds, as the getters state.
		super();
		this.callsign = callsign;
		this.lat = latitude;
		this.lon = longitude;
		this.satNum = satNum;
		this.hdop = hdop;
		this.elevation = elevation;
		this.time = time;
		this.timeoutInterval = timeoutInterval;
	}
	
	/**
	 * Fetches CallSign of the tracked unit
	 * @return CallSign of the tracked unit
	 */
	public String getCallSign() {
		return callsign;
	}
	
	/**
	 * Fetches Latitude of Position Data
	 * @return Latitude
	 */
	@Override
	public double getLat() {
		return lat;
	}

	/**
	 * Fetches Longitude of Position Data
	 * @return Longitude
	 */
	@Override
	public double getLon() {
		return lon;
	}

	/**
	 * Fetches Satellite Number of Position Data
	 * @return Satellite Number 
	 */
	@Override
	public int getSatNum() {
		return satNum;
	}

	/**
	 * Fetches Horizontal Dilution of Precision of Position Data
	 * @return Horizontal Dilution of Precision
	 */
	@Override
	public float getHdop() {
		return hdop;
	}

	/**
	 * Fetches Position's Elevation (in Meters) 
	 * @return Position's Elevation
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
     * Formats Packet Data Object to String for Logging
     * @return String
     */
	@Override
	public String toString() {
		// %s renders values through String.valueOf, so a null callsign prints as null and doubles
		// keep full precision, for example Lat: 51.123456789.
		return String.format(
				"Callsign: %s, Lat: %s, Lon: %s, SatNum: %s, HDOP: %s, Elev: %s, Time: %s, TTL: %s",
				callsign, lat, lon, satNum, hdop, elevation, time, timeoutInterval);
	}
}

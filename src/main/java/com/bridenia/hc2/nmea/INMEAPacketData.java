package com.bridenia.hc2.nmea;

/**
 * Interface INMEAPacketData defines methods to
 * return information from parsing position data from
 * Antenna/GPS Sensors.
 */

public interface INMEAPacketData {
	/**
	 * Fetches Latitude of Position Data
	 * @return Latitude of Position Data
	 */
	public double getLat();
	
	/**
	 * Fetches Longitude of Position Data
	 * @return Longitude of Position Data
	 */
	public double getLon();
	
	/**
	 * Fetches Satellite Number of Position Data
	 * @return Satellite Number of Position Data
	 */
	public int getSatNum();
	
	/**
	 * Fetches Horizontal Dilution of Precision (HDOP) of Position Data
	 * @return Horizontal Dilution of Precision (HDOP)
	 */
	public float getHdop();
	
	/**
	 * Fetches Elevation of Position Data
	 * @return Elevation of Position Data
	 */
	public int getElevation();
	
	/**
	 * Fetches time in UTC milliseconds from Jan 1, 1970
	 * @return time in UTC milliseconds  from Jan 1,1970
	 */
	public long getTime();
	
	/**
	 * Fetches timeout for no message (Time To Live)
	 * @return timeout for no message
	 */
	public long getTimeout();
	
	/** 
	 * Fetches time in UTC that position data was received from the sensor, as recorded by the Patrol Mission Service
	 * @return Time in UTC (in milliseconds) the Patrol Mission Service recorded position data 
	 */
	public long getCaptureTime();
	
	/**
	 * Formats Packet Data Object to String for Logging
	 * @return String
	 */
	public String toString();
}

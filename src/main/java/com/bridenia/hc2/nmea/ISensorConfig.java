package com.bridenia.hc2.nmea;

/**
 * Interface define methods and variables for the sensor information
	It contains port number, track provider flag, ownPosition flag,
	position timeout, source IP and radio name from the configuration
	file.
 *
 */
interface ISensorConfig
{

	int getPort();
	
	void setPort(int port);
	
	boolean getTrackProvider();
	
	void setTrackProvider(boolean trackProvider);
	
	boolean getOwnPosition();
	
	void setOwnPosition(boolean ownPosition);
	
	/**
	 * This value is the key in NMEAPacketThreadHandler.sensorConfigs. Setting a new IP on a stored
	 * config leaves the config under its old key.
	 */
	String getSourceIP();
	
	void setSourceIP(String sourceIP);
	
	int getPositionTimeout();
	
	void setPositionTimeout(int positionTimeout);
	
	String getRadioName();
	
	void setRadioName(String radioName);

}

package com.bridenia.hc2.nmea;

/**
 * OwnStationNMEAPacketData holds own position data from an NMEA packet.
 */
class OwnStationNMEAPacketData extends NMEAPacketData implements INMEAPacketData{


    private double lat;
    private double lon;
    private int satNum;
    private float hdop;
    private int elevation;
    private long time;
    private long timeoutInterval;
    private long captureTime;

    /**
     * Constructor for OwnStationNMEAPacketData.
     * @param latitude double new value for latitude position
     * @param longitude double new value for longitude position
     * @param satNum integer new value for number of satellites used in position determination
     * @param hdop the HDOP value for dilution of precision, a floating point number.
     * @param elevation integer value for the elevation in feet.
     * @param time long value for the packet time in milliseconds from the epoch.
     * @param timeoutInterval long value for the number of milliseconds this packet is valid.
     * @param captureTime long value for the time this value was absorbed by the system.
     */
    public OwnStationNMEAPacketData(double latitude, double longitude, int satNum, float hdop, int elevation, long time, long timeoutInterval, long captureTime) {
        lat = latitude;
        lon = longitude;
        this.satNum = satNum;
        this.hdop = hdop;
        this.elevation = elevation;
        this.time = time;
        this.timeoutInterval = timeoutInterval;
        this.captureTime = captureTime;
    }

    @Override
    public double getLat() {
        return lat;
    }

    @Override
    public double getLon() {
        return lon;
    }

    @Override
    public int getSatNum() {
        return satNum;
    }

    @Override
    public float getHdop() {
        return hdop;
    }

    @Override
    public int getElevation() {
        return elevation;
    }

    @Override
    public long getTime() {
        return time;
    }

    @Override
    public long getTimeout() {
        return timeoutInterval;
    }

    @Override
    public long getCaptureTime() {
        return captureTime;
    }

    @Override
    public String toString() {
        return String.format("Lat: %s, Lon: %s, SatNum: %s, HDOP: %s, Elev: %s, Time: %s, TTL: %s",lat,lon,satNum,hdop,elevation,time,timeoutInterval);
    }

}

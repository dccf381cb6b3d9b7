/*
 * Mutable per-sensor settings behind ISensorConfig. For every packet the parser copies the
 * track-provider flag, own-position flag, position timeout and radio name into its own fields, and
 * these decide whether a valid packet is dropped or becomes own-station or track data.
 */
package com.bridenia.hc2.nmea;

public class NMEASensorConfig implements ISensorConfig {

    private int port;
    private int sensorID;
    /**
     * When false, the parser returns null for every packet, even a valid one.
     */
    private boolean trackProvider;
    /**
     * Consulted only when trackProvider is true: true yields own-station data, false yields track
     * data tagged with radioName.
     */
    private boolean ownPosition;
    private String sourceIP;
    /**
     * Seconds added to the fix time to get its stale time; 30 keeps a 12:00:00 fix valid until
     * 12:00:30.
     */
    private int positionTimeout;
    private String radioName;

    public NMEASensorConfig(int port, int sensorID, boolean trackProvider, boolean ownPosition, String sourceIP, int positionTimeout, String radioName) {
        this.port = port;
        this.setSensorID(sensorID);
        this.trackProvider = trackProvider;
        this.ownPosition = ownPosition;
        this.sourceIP = sourceIP;
        this.positionTimeout = positionTimeout;
        this.radioName = radioName;
    }

    @Override
    public int getPort() {
        return port;
    }

    @Override
    public void setPort(int value) { port = value; }

    @Override
    public boolean getTrackProvider() {
        return trackProvider;
    }

    @Override
    public void setTrackProvider(boolean value) {trackProvider = value; }

    @Override
    public boolean getOwnPosition() {
        return ownPosition;
    }

    @Override
    public void setOwnPosition(boolean value) { ownPosition = value; }

    @Override
    public String getSourceIP() {
        return sourceIP;
    }

    @Override
    public void setSourceIP(String value) { sourceIP = value; }

    @Override
    public String getRadioName() {
        return radioName;
    }

    @Override
    public void setRadioName(String value) { radioName = value; }

    @Override
    public int getPositionTimeout() {
        return positionTimeout;
    }

    @Override
    public void setPositionTimeout(int value) { positionTimeout = value; }

    public int getSensorID() {
        return sensorID;
    }

    public void setSensorID(int sensorID) {
        this.sensorID = sensorID;
    }

}

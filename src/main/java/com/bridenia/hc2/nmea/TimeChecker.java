/*
 * Corrects the local clock by the difference between the time and the capture time of the last
 * usable NMEA packet. For example, time 1,000,500 minus capture time 1,000,000 gives an offset of
 * 500, which getTime adds to the local clock. getAccuracy reports 500 ms only while that packet is
 * under 30 minutes old.
 */
package com.bridenia.hc2.nmea;

import com.systematic.sitaware.framework.time.TimeProvider;

/**
 * Time storage for synchronizing time delta
 */
public class TimeChecker implements TimeProvider {

    private volatile long timeOffset;

    private boolean hasReliableTime;
    private long lastMessageTime = 0;

    @Override
    public long getTime() {
        return System.currentTimeMillis() + timeOffset;
    }

    @Override
    public long getAccuracy() {
        if (hasReliableTime()) {
            return 500;
        }
        return Long.MAX_VALUE;
    }

    /**
     * Reliability is cleared first, so a packet with time 0 or capture time -1 keeps the old
     * offset but marks it unreliable.
     */
    public synchronized void findOffset(OwnStationNMEAPacketData packetData) {
        hasReliableTime = false;
        if (packetData.getTime() != 0) {
            if (packetData.getCaptureTime() != -1) {
                timeOffset = packetData.getTime() - packetData.getCaptureTime();

                hasReliableTime = true;
                lastMessageTime = System.currentTimeMillis();
            }
        }
    }

    private boolean hasReliableTime() {
        // time is no longer reliable 30 minutes after the last message
        if(hasReliableTime) {
            if (lastMessageTime + 30 * 60 * 1000 < System.currentTimeMillis()) {
                hasReliableTime = false;
            }
        }
        return hasReliableTime;
    }

    public long getTimeOffset() {
        return timeOffset;
    }
}

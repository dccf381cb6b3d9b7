package com.bridenia.hc2.nmea;

import com.systematic.sitaware.framework.mission.MissionId;
import com.systematic.sitaware.tactical.comms.service.mission.MissionManager;
import com.systematic.sitaware.tactical.comms.service.v2.fft.api.ExternalTrackService;

import java.util.concurrent.LinkedBlockingQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class handles updating the position or track location based on
 * the NMEA packet type passed into the queue.
 */
public class NMEAUpdaterThread implements Runnable {

    // local runnable variables
    private LinkedBlockingQueue<NMEARawData> queueNMEAPackets;

    // Position adapter used for own position updates
    private static volatile PlatformPositionAdapter positionAdapter;
    private MissionManager missionManager;
    //The external track info provider used for the FFT track updates.
    private static volatile TrackInfoProvider trackProvider = new TrackInfoProvider();
    //Allow changing the time provider. For tests.
    private static volatile TimeChecker timeChecker;

    // ExternalTrackService used for track updates
    private volatile ExternalTrackService externalTrackService;

    private static final Logger logger = LoggerFactory.getLogger(NMEAUpdaterThread.class);
    private MissionId primaryMissionId;

    /**
     * Constructor for NMEAUpdaterThread. This runnable does the work for
     * doing NMEA updates and runs in a separate thread.
     *
     * @param queueNMEAPackets A LinkedBlockingQueue typed queue is
     *                         used for storing the NMEA packets.
     * @param missionManager   MissionManager providing the primary mission.
     * @param externalTrackService ExternalTrackService used for track updates.
     */
    public NMEAUpdaterThread(LinkedBlockingQueue<NMEARawData> queueNMEAPackets, MissionManager missionManager, ExternalTrackService externalTrackService) {
        this.queueNMEAPackets = queueNMEAPackets;

        this.externalTrackService = externalTrackService;
        this.missionManager = missionManager;
    }

    /**
     * Updates the position or track based on NMEA packet passed to updater
     * thread. The NMEA packet must pass valid NMEA checks, or it will
     * be ignored.
     */
    @Override
    public void run() {

        if (logger.isInfoEnabled()) logger.info("UpdateRunnable starts");
        if (missionManager != null) {
            this.primaryMissionId = missionManager.getPrimaryMissionState().getMissionId();

            // start the update loop
            while (!Thread.currentThread().isInterrupted() || !queueNMEAPackets.isEmpty()) {
                try {
                    NMEAPacketData data = null;
                    NMEAParser parser = new NMEAParser();

                    //Take is a blocking method. This pulls the head element off the queue.
                    //Once interrupted, take() would throw at once, so the rest of the queue is drained with poll().
                    NMEARawData rawNMEABytes = Thread.currentThread().isInterrupted() ? queueNMEAPackets.poll() : queueNMEAPackets.take();

                    if(rawNMEABytes != null) {
                        if (logger.isTraceEnabled()) logger.trace("NMEASAPacketData processing");
                        data = parser.processPacket(rawNMEABytes);
                    }

                    //If the packet to process was created (non-null), process the packet.
                    if (data != null) {
                        if ((data instanceof OwnStationNMEAPacketData) && (positionAdapter != null)) {
                            OwnStationNMEAPacketData own = (OwnStationNMEAPacketData) data;
                            timeChecker.findOffset(own);
                            //Now set the positionAdapter with this information
                            positionAdapter.updatePosition(own.getLat(), own.getLon(), own.getSatNum(), own.getHdop(), own.getElevation(),own.getTime(), own.getTimeout());
                        }   //Otherwise if the data is an instance of the FFT Packet and there is a track provider then update the track coordinates.
                        else if ((data instanceof FftNMEAPacketData) && (trackProvider != null)) {
                            FftNMEAPacketData fft = (FftNMEAPacketData) data;
                            trackProvider.updateOrAddTrack(fft.getCallSign(), fft.getLat(), fft.getLon(), fft.getTime(), fft.getTimeout(), externalTrackService, primaryMissionId);
                        }
                    }
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                } catch (Exception e) {
                    logger.warn("Error message: "+e.getMessage());
                }
            }
        }
        if (logger.isInfoEnabled()) logger.info("UpdateRunnable ends");
    }

    /**
     * Method used to set the Position Adapter object.
     *
     * @param myPositionAdapter PlatformPositionAdapter to be set equal to position adapter variable.
     */
    public static void setPositionAdapter(PlatformPositionAdapter myPositionAdapter) {
        positionAdapter = myPositionAdapter;
    }

    /**
     * Method used to set the Track Provider.
     *
     * @param myTrackProvider TrackInfoProvider to be set equal to track provider variable.
     */
    public static void setTrackProvider(TrackInfoProvider myTrackProvider) {
        trackProvider = myTrackProvider;
    }

    /**
     * Method used to set the timeChecker.
     *
     * @param tc TimeChecker object to handle operations requiring time calculations.
     */
    public static void setTimeChecker(TimeChecker tc) {
        timeChecker = tc;
    }
}
